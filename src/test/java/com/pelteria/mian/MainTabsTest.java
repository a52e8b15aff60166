package com.pelteria.mian;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.base.LazyFragment;
import com.pelteria.login.LoginActivity;
import com.pelteria.mian.buycar.fragement.BuyCarFragement;
import com.pelteria.mian.home.fragement.HomeFragement;
import com.pelteria.mian.mine.fragement.MineFragement;
import com.pelteria.module.setup.SetupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the bottom tabs switch fragments; the cart and the Mine entries need a login. */
public class MainTabsTest extends ServerTest {

    private static Fragment shown(MainActivity a) {
        Fragment visible = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof LazyFragment && !f.isHidden()) {
                assertNull("one fragment shown", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsSwitchFragmentsAndAskForLoginUntilLoggedIn() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(a.findViewById(R.id.tab_menu_home).isSelected());
        assertTrue(shown(a) instanceof HomeFragement);

        // Logged out: the cart tab opens the login screen and the home tab stays.
        a.findViewById(R.id.ly_tab_menu_buycar).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), next(a));

        a.findViewById(R.id.ly_tab_menu_mine).performClick();
        idle();
        assertTrue(shown(a) instanceof MineFragement);
        assertTrue(a.findViewById(R.id.tab_menu_mine).isSelected());
        assertFalse(a.findViewById(R.id.tab_menu_home).isSelected());
        a.findViewById(R.id.iv_setup).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));

        // Logged in: the cart tab shows the cart and the settings entry opens settings.
        login("2");
        a.findViewById(R.id.ly_tab_menu_buycar).performClick();
        idle();
        assertTrue(shown(a) instanceof BuyCarFragement);
        assertTrue(a.findViewById(R.id.tab_menu_buycar).isSelected());
        assertNull(next(a));

        a.findViewById(R.id.ly_tab_menu_mine).performClick();
        idle();
        assertTrue(shown(a) instanceof MineFragement);
        a.findViewById(R.id.iv_setup).performClick();
        assertEquals(SetupActivity.class.getName(), next(a));

        a.findViewById(R.id.ly_tab_menu_home).performClick();
        idle();
        assertTrue(shown(a) instanceof HomeFragement);

        // Back twice exits.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
