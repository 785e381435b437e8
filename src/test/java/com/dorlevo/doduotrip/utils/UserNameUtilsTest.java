package com.dorlevo.doduotrip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorlevo.doduotrip.bean.CitySortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login state and the departure city, kept in SharedPreferences "Login". */
@RunWith(RobolectricTestRunner.class)
public class UserNameUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginStateFollowsTheSavedAccount() {
        UserNameUtils user = UserNameUtils.getInstance(app);
        assertFalse(user.isLoggedIn());

        UserNameUtils.saveCredentials("A1B2", "C3D4");
        assertTrue(user.isLoggedIn());
        assertEquals("A1B2", user.getUserId());
        assertEquals("C3D4", app.getSharedPreferences("Login", 0).getString("password", null));

        UserNameUtils.clearLogin(app);
        assertFalse(user.isLoggedIn());
        assertEquals("", user.getPassword());
    }

    @Test
    public void setoffCityIsBeijingUntilOneIsSaved() {
        UserNameUtils user = UserNameUtils.getInstance(app);
        assertEquals("BJS", user.getSetoffCity().getCharacterCode());

        CitySortModel shanghai = new CitySortModel();
        shanghai.setName("上海");
        shanghai.setCharacterCode("SHA");
        shanghai.setLat(31.14);
        user.saveCity(shanghai);

        assertEquals("上海", user.getSetoffCity().getName());
        assertEquals(31.14, user.getSetoffCity().getLat(), 0);
    }
}
