// Stand-in for cn.qqtheme.framework.picker.AddressPicker (AndroidPicker 1.x, not served by any
// registry): the members AddaddressActivity calls. A dialog of three NumberPickers (province, city,
// county) over the list it is given, the city and county wheels following the choice above them;
// 确定 hands the three names to the OnAddressPickListener. The nested Province/City/County are the
// area model the caller reads from assets/city1.json with fastjson (areaId, areaName, cities,
// counties).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {

    public static class Area {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    public static class Province extends Area {
        private ArrayList<City> cities = new ArrayList<>();

        public ArrayList<City> getCities() {
            return cities;
        }

        public void setCities(ArrayList<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends Area {
        private ArrayList<County> counties = new ArrayList<>();

        public ArrayList<County> getCounties() {
            return counties;
        }

        public void setCounties(ArrayList<County> counties) {
            this.counties = counties;
        }
    }

    public static class County extends Area {
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private OnAddressPickListener onAddressPickListener;
    private int selectedProvince, selectedCity, selectedCounty;
    private NumberPicker provincePicker, cityPicker, countyPicker;

    public AddressPicker(Activity activity, ArrayList<Province> data) {
        this.activity = activity;
        this.provinces = data;
    }

    /** Starts the wheels at these names; a name not in the list leaves its wheel at the first. */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = indexOf(provinces, province);
        selectedCity = indexOf(provinces.get(selectedProvince).getCities(), city);
        selectedCounty = indexOf(provinces.get(selectedProvince).getCities().get(selectedCity).getCounties(), county);
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = addWheel(wheels);
        cityPicker = addWheel(wheels);
        countyPicker = addWheel(wheels);
        fill(provincePicker, provinces, selectedProvince);
        fillCities(selectedCity, selectedCounty);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(0, 0);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties(0);
            }
        });
        new AlertDialog.Builder(activity)
                .setTitle("选择地区")
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Province p = provinces.get(provincePicker.getValue());
                        City c = p.getCities().get(cityPicker.getValue());
                        County k = c.getCounties().get(countyPicker.getValue());
                        if (onAddressPickListener != null) {
                            onAddressPickListener.onAddressPicked(p.getAreaName(), c.getAreaName(), k.getAreaName());
                        }
                    }
                })
                .show();
    }

    private NumberPicker addWheel(LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fillCities(int city, int county) {
        fill(cityPicker, provinces.get(provincePicker.getValue()).getCities(), city);
        fillCounties(county);
    }

    private void fillCounties(int county) {
        City c = provinces.get(provincePicker.getValue()).getCities().get(cityPicker.getValue());
        fill(countyPicker, c.getCounties(), county);
    }

    private static void fill(NumberPicker picker, List<? extends Area> areas, int value) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
        }
        // The old names must go before the range shrinks, and the range must fit before new names.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(value);
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAreaName().equals(name)) return i;
        }
        return 0;
    }
}
