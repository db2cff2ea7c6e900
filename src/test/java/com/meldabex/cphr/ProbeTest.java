package com.meldabex.cphr;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProbeTest {
    @Test
    public void resources() {
        assertEquals("cphr", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
