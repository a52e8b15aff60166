/*
 * Abstract source of calendar title strings, with one subclass per language and a shared instance.
 */
package com.pelteria.view.signin;

import java.util.Locale;

/**
 * 以语言为基础的抽象类。
 */
public abstract class DPLManager {

    public abstract String titleBC();

    public abstract String titleEnsure();

    public abstract String[] titleWeek();

    public abstract String[] titleMonth();

    private static DPLManager sLanguage;

    /**
     * Picks CN when the default locale's language is "zh" and EN otherwise, only on the first
     * call; the cached instance never changes afterwards.
     */
    public static DPLManager getInstance() {
        if (sLanguage == null) {
            String language = Locale.getDefault().getLanguage();
            if (language.toLowerCase().equals("zh")) {
                sLanguage = new CN();
            } else {
                sLanguage = new EN();
            }
        }
        return sLanguage;
    }
}
