package com.pelteria.view.signin;

/**
 * English calendar texts.
 */
public class EN extends DPLManager {

    @Override
    public String titleBC() {
        return "B.C.";
    }

    @Override
    public String titleEnsure() {
        return "Ensure";
    }

    @Override
    public String[] titleWeek() {
        return new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    }

    @Override
    public String[] titleMonth() {
        return new String[]{"January", "February", "March", "April", "May", "June",
                "July", "August", "September", "October", "November", "December"};
    }
}
