/*
 * Filters edits to an amount field. The text may hold only digits and at most one point, with at
 * most two decimals, no leading point, no digit typed after a lone "0", and a value no larger than
 * Integer.MAX_VALUE. filter returns null to accept the typed text, "" to drop it, or the replaced
 * span of dest to leave the field as it was.
 */
package com.pelteria.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    private static final int POINTER_LENGTH = 2;
    Pattern mPattern=Pattern.compile("[0-9]*\\.?[0-9]*");//只输入数字和至多一个小数点

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        // 选中的文字会被替换，只看留下的部分
        String destText = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)){
            // An empty source is a deletion, and returning "" keeps it as typed, so deletions are
            // not blocked here.
            return "";
        }

        Matcher matcher =mPattern.matcher(source);
        //已经存在小数点的情况下，只能输入数字
        if(destText.contains(POINTER)){
            if(!matcher.matches()){
                return "";
            }else{
                if(sourceText.contains(POINTER)){  //只能输入一个小数点
                    return "";
                }
            }
            //验证小数位精度是否正确
            int index = destText.indexOf(POINTER);
            // Decimals after the edit: those kept, plus the typed digits when they go after the
            // point. Typing "5" at the end of "12.34" gives 3 > 2, so the input is rejected;
            // returning the replaced range leaves the text unchanged.
            int length = destText.length() - index - 1 + (dstart > index ? sourceText.length() : 0);

            if(length > POINTER_LENGTH){
                return dest.subSequence(dstart, dend);
            }
        }else{
            //没有输入小数点的情况下，只能输入小数点和数字
            if(!matcher.matches()){
                return "";
            }else{
                if(POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)){  //首位不能输入小数点
                    return "";
                }
                // Typing "5" into a field holding only "0" is refused, while "0." is accepted.
                if(!POINTER.equals(source.toString()) && ZERO.equals(destText)){  //没有小数点的情况下，只能输入小数点
                    return "";
                }
            }
        }

        //验证输入金额的大小
        double sumText = Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dstart));
        if(sumText > MAX_VALUE){
            return dest.subSequence(dstart, dend);
        }

        return null;
    }

}
