/*
 * Shows the signed-in member's profile tab and routes each tappable area to its screen. Each time
 * the fragment resumes with `General.userId` set, `startConn` sends a user-info request whose
 * reply goes to `mHandler`. `mHandler` fills in the name, points, balance, coupon count, avatar
 * and grade. If today falls in the week after the member's birthday, `mHandler` also starts a
 * birthday-coupon request whose reply goes to `bHandler`, which shows a coupon dialog. `startConn`
 * and both handlers use `sp`, `mHandler` and `bHandler`, which `doBusiness` creates. Every tap
 * listener reads `General.userId` when it fires and sends a logged-out user to `LoginActivity`.
 */
package com.pelteria.mian.mine.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelteria.R;
import com.pelteria.base.LazyFragment;
import com.pelteria.general.General;
import com.pelteria.login.LoginActivity;
import com.pelteria.mian.mine.bean.Birthday_Bean;
import com.pelteria.mian.mine.connect.BirthdayConnection;
import com.pelteria.module.address.AddressActivity;
import com.pelteria.module.aftersale.ApplyListActivity;
import com.pelteria.module.assemble.MyAssembleListActivity;
import com.pelteria.module.balance.BalanceActivity;
import com.pelteria.module.coupon.CouponActivity;
import com.pelteria.module.order.OrderActivity;
import com.pelteria.module.product.CollectListActivity;
import com.pelteria.module.setup.SetupActivity;
import com.pelteria.module.signin.ShopActivity;
import com.pelteria.module.signin.SignInActivity;
import com.pelteria.module.userinfo.MemberCenterActivity;
import com.pelteria.module.userinfo.bean.UserBean;
import com.pelteria.module.userinfo.connection.UserInfoConnection;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.dialog.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MineFragement extends LazyFragment {
    private ImageView mIvHead;
    private ImageView iv_setup;
    private TextView mTvName;
    private TextView txt_level;
    private TextView tvIntegral;
    private TextView tvBalance;
    private TextView tvCoupon;
    private TextView tvCardconpon;
    private RelativeLayout allorder;
    private LinearLayout dfk_layout;
    private LinearLayout dfh_layout;
    private LinearLayout dsh_layout;
    private LinearLayout shdz_layout;
    private LinearLayout wdsc_layout;
    private LinearLayout shtk_layout;
    private LinearLayout lingquan_layout;
    private ImageView iv_sign;
    private LinearLayout ll_integral;
    private LinearLayout ll_conpon;
    private LinearLayout ll_cardconpon;
    private LinearLayout ll_balance;
    /**
     * Last member record delivered to `mHandler` with what == 2; null until the first successful
     * reply.
     */
    private UserBean.User_M userM;
    /**
     * Progress indicator started by `startConn` and stopped by whichever handler gets a message,
     * whatever its code.
     */
    private StartProgress sp;
    /**
     * Shared by both handlers and overwritten by each incoming message, so it only ever holds the
     * data of the latest reply.
     */
    private Bundle mBundle;
    /**
     * Receives replies to the user-info request started in `startConn`.
     */
    private Handler mHandler;
    /**
     * Receives replies to the birthday-coupon request; `mHandler` reads this field only when a
     * reply arrives, by which time `doBusiness` has assigned it.
     */
    private Handler bHandler;
    private LinearLayout myassemble_layout;

    @Override
    public int initLayout() {
        return R.layout.main_mine_fragement;
    }

    @Override
    public void doBusiness(final Context mContext, View view) {
        sp = new StartProgress(mContext);
        initView(view);
        onClick(mContext);

        // When there is no cached name, the layout's own text stays in place.
        if (Validate.noNull(General.username)) {
            mTvName.setText(General.username);
        }
        // Glide shows `default_head` while loading and also when the URL is empty or the load
        // fails.
        Glide.with(getContext()).load(General.usericon)
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(mIvHead);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the fragment left its screen has nothing left to fill.
                if (!isAdded()) return;
                sp.stopProgress();
                mBundle = msg.getData();
                String info = mBundle.getString("msg");
                // Code 3 only logs the message text and code 2 carries the member record in `obj`.
                // Any other code only stops the progress indicator.
                switch (msg.what) {
                    case 3:
                        Logger.e(TAG, info);
                        break;
                    case 2:
                        userM = (UserBean.User_M) msg.obj;
                        // Copies the sign-in flag into the shared `General` state so other screens
                        // can read it.
                        General.isSign = userM.isSign();
                        mTvName.setText(userM.getNickname());
                        tvIntegral.setText(userM.getIntegration());
                        // The balance is shown with two decimals, for example 12.5 becomes
                        // "12.50". A value that is not numeric throws here and skips the rest of
                        // the update.
                        tvBalance.setText(String.format("%.2f", Double.valueOf(userM.getBalance())));
                        // Concatenating with "" passes a String to `setText`; an int argument
                        // would be taken as a string resource id.
                        tvCoupon.setText(userM.getCouponCount() + "");
                        String nameicon = userM.getIcon();
                        Glide.with(getContext()).load(nameicon)
                                .placeholder(R.mipmap.default_head)
                                .error(R.mipmap.default_head)
                                .into(mIvHead);
                        // The grade label is hidden when the member has no grade, which also makes
                        // its tap listener unreachable.
                        if (Validate.noNull(userM.getGrade())) {
                            txt_level.setVisibility(View.VISIBLE);
                            txt_level.setText(userM.getGrade());
                        } else {
                            txt_level.setVisibility(View.GONE);
                        }

                        /** 从生日当天起一周内获取生日优惠券*/
                        if (Validate.noNull(userM.getBirthday())) {
                            // The birthday's month and day are moved into the current year to give
                            // the window's start, and `ToolUtil.plusDay` adds 7 days for its end.
                            // Today's "yyyy-MM-dd" string is then checked against that range.
                            Date nowdate = new Date();
                            // The stored birthday must be in "yyyy-MM-dd" form; any other form
                            // makes `parse` throw, and no coupon request is sent.
                            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat yeardf = new SimpleDateFormat("yyyy");
                            SimpleDateFormat month_daydf = new SimpleDateFormat("MM-dd");

                            String nowyear = yeardf.format(nowdate);
                            String nowday = sdf.format(nowdate);


                            String birthday = userM.getBirthday();
                            try {
                                Date birthdate = sdf.parse(birthday);
                                month_daydf.format(birthdate);
                                String birDay = nowyear + "-" + month_daydf.format(birthdate);
                                String endDay = ToolUtil.plusDay(7, birDay);
                                boolean b = ToolUtil.yearMonthBetween(nowday, birDay, endDay);
                                if (b) {
                                   // The request is keyed by `memberId`, and its reply is
                                   // delivered to `bHandler`.
                                   String action = getString(R.string.getBirthday);
                                    String data = "memberId=" + General.userId;
                                    BirthdayConnection connection = new BirthdayConnection(bHandler, data, TAG, action);
                                    connection.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };

        bHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Building a dialog on `getActivity()` needs the fragment to still be attached.
                if (!isAdded()) return;
                sp.stopProgress();
                mBundle = msg.getData();
                String info = mBundle.getString("msg");
                switch (msg.what) {
                    case 3:
                        Logger.e(TAG, info);
                        break;
                    case 2:
                        // The dialog's views are looked up on the dialog itself, since they belong
                        // to `birthday_dialog`, not to the fragment layout.
                        Birthday_Bean.Birthday_M birDate = (Birthday_Bean.Birthday_M) msg.obj;
                        final BaseDialog baseDialog = new BaseDialog(getActivity(), R.style.BaseDialog, R.layout.birthday_dialog);
                        TextView tv_time = (TextView) baseDialog.findViewById(R.id.tv_time);
                        TextView couponAmount = (TextView) baseDialog.findViewById(R.id.coupon_amount);
                        TextView couponMinPoint = (TextView) baseDialog.findViewById(R.id.coupon_minPoint);
                        TextView couponName = (TextView) baseDialog.findViewById(R.id.coupon_name);
                        RelativeLayout rl_cancle = (RelativeLayout) baseDialog.findViewById(R.id.rl_cancle);
                        couponName.setText(birDate.getName());
                        // The amount is rounded to a whole number, for example 19.6 shows as "20".
                        couponAmount.setText(Math.round(birDate.getAmount()) + "");
                        // The minimum spend is rounded the same way before it is placed in the
                        // "满…可用" label.
                        couponMinPoint.setText("满" + Math.round(birDate.getMinPoint()) + "可用");
                        // Start and end are Unix times turned into "yyyy-MM-dd" strings by
                        // `ToolUtil` and joined with " 至 ".
                        String startTime = ToolUtil.getUnixTransferTime(birDate.getStartTime(), "yyyy-MM-dd");
                        String endTime = ToolUtil.getUnixTransferTime(birDate.getEndTime(), "yyyy-MM-dd");
                        tv_time.setText(startTime + " 至 " + endTime);
                        rl_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseDialog.dismiss();
                            }
                        });
                        // A tap outside does not close the dialog, so the `rl_cancle` area is the
                        // way to dismiss it by touch.
                        baseDialog.setCanceledOnTouchOutside(false);
                        baseDialog.show();
                        break;
                }

            }
        };
    }

    /**
     * Shows progress first; `mHandler` stops it when any reply arrives. The request is keyed by
     * `UserId`, taken from the shared `General` state.
     */
    private void startConn() {
        sp.startProgress();
        // 会员信息
        String action = getString(R.string.getuser);
        String data = "UserId=" + General.userId;

        UserInfoConnection connection = new UserInfoConnection(mHandler, data, TAG, action);
        connection.start();
    }


    /**
     * Each cast must match the view type declared in `main_mine_fragement`, or a
     * `ClassCastException` is thrown when the screen opens.
     */
    private void initView(View view) {
        mIvHead = (ImageView) view.findViewById(R.id.img_head);
        iv_setup = (ImageView) view.findViewById(R.id.iv_setup);
        mTvName = (TextView) view.findViewById(R.id.txt_username);
        txt_level = (TextView) view.findViewById(R.id.txt_level);
        iv_sign = (ImageView) view.findViewById(R.id.iv_sign);
        ll_integral = (LinearLayout) view.findViewById(R.id.ll_integral);
        ll_conpon = (LinearLayout) view.findViewById(R.id.ll_conpon);
        ll_cardconpon = (LinearLayout) view.findViewById(R.id.ll_cardconpon);
        ll_balance = (LinearLayout) view.findViewById(R.id.ll_balance);
        allorder = (RelativeLayout) view.findViewById(R.id.allorder);
        wdsc_layout = (LinearLayout) view.findViewById(R.id.wdsc_layout);
        dfk_layout = (LinearLayout) view.findViewById(R.id.dfk_layout);
        dfh_layout = (LinearLayout) view.findViewById(R.id.dfh_layout);
        dsh_layout = (LinearLayout) view.findViewById(R.id.dsh_layout);
        shdz_layout = (LinearLayout) view.findViewById(R.id.shdz_layout);
        myassemble_layout = (LinearLayout) view.findViewById(R.id.myassemble_layout);
        shtk_layout = (LinearLayout) view.findViewById(R.id.shtk_layout);
        lingquan_layout = (LinearLayout) view.findViewById(R.id.lingquan_layout);
        tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        tvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
        tvCardconpon = (TextView) view.findViewById(R.id.tv_cardconpon);
        tvBalance = (TextView) view.findViewById(R.id.tv_balance);
    }

    /**
     * Every listener checks `General.userId` when tapped, not when registered, so logging in after
     * this fragment is built takes effect without rebuilding it.
     */
    private void onClick(final Context mContext) {
        // Tapping the name only acts when logged out and opens login; for a logged-in user the tap
        // does nothing.
        mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.isNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        ll_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), BalanceActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        ll_integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    // The points area opens `ShopActivity` with request code 100, the same code
                    // the grade label uses for the member centre.
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        ll_conpon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    // Both the coupon area and the card-coupon area open `CouponActivity` with
                    // `which` set to 1. The claim-coupon area passes 0.
                    intent.putExtra("which", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        ll_cardconpon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    intent.putExtra("which", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }


            }
        });
        iv_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), SetupActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        shdz_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), AddressActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        allorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    // The full order list passes `which` 0; the three order-status areas below
                    // pass 1, 2 and 3 to the same `OrderActivity`.
                    intent.putExtra("which", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        wdsc_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), CollectListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        dfk_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("which", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        lingquan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    intent.putExtra("which", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        dfh_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("which", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        dsh_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("which", 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // After-sales opens `ApplyListActivity` with `which` set to 0.
        shtk_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), ApplyListActivity.class);
                    intent.putExtra("which", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        myassemble_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), MyAssembleListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // The grade label is only visible, and so only tappable, when the member record has a
        // grade.
        txt_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.noNull(General.userId)) {
                    Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Nothing is loaded lazily here; member data is requested in `onResume` instead.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Returning false leaves every key event unconsumed, so normal key handling goes on.
     */
    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Data is refreshed on every resume, for example after returning from login or settings. When
     * logged out, no request is sent and the cached values set in `doBusiness` stay on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Validate.noNull(General.userId)) {
            startConn();
        }
    }
}
