package com.pelteria.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.login.connection.YzmConnection;
import com.pelteria.mian.Bean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class YzmConnectionTest extends ServerTest {
    private Message reply;

    private void call(int action, String params) {
        reply = null;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply = Message.obtain(msg);
            }
        };
        new YzmConnection(handler, params, "test", RuntimeEnvironment.getApplication().getString(action)).start();
        waitUntil(() -> reply != null);
    }

    @Test
    public void tokenThenSmsCodeKeptByTheServerForThePhone() {
        call(R.string.gettoken, "");
        assertEquals(2, reply.what);
        String token = ((Bean) reply.obj).getData();
        assertNotNull(token);

        call(R.string.getyzm, "telephone=13912345678&sign=x");
        assertEquals(2, reply.what);
        assertNotNull(reply.getData().getString("msg"));
        String code = server.store().smsCodes.get("13912345678");
        assertTrue(code, code.matches("\\d{6}"));
    }

    @Test
    public void serverDownGivesWhat1WithTheErrorText() {
        server.stop();
        call(R.string.gettoken, "");
        assertEquals(1, reply.what);
        assertNotNull(reply.getData().getString("msg"));
    }
}
