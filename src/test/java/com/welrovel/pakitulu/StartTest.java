package com.welrovel.pakitulu;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void mainScreenShowsItsButtons() {
        launch();
        Button login = view(R.id.button21);
        waitFor("the login-state label", () -> activity.getString(R.string.main_button_21).contentEquals(login.getText()));
        assertEquals(activity.getString(R.string.main_button_00), ((Button) view(R.id.button00)).getText().toString());
    }
}
