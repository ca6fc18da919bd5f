/*
 * Logs a login heartbeat event with the given parameters through field a of the q_2 instance. Each
 * step checks CrashReporter first and reports any throwable instead of letting it escape run.
 */
package app.login;

import android.os.Bundle;

import app.crash.CrashReporter;
import com.facebook.login.q_2;

import w1.r_2;

public class LoginHeartbeatTask implements Runnable {

    public final q_2 loginManager;
    public final Bundle parameters;

    public LoginHeartbeatTask(q_2 loginManager, Bundle parameters) {
        this.loginManager = loginManager;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        if (CrashReporter.isRetained(this)) {
            return;
        }
        try {
            q_2 loginManager = this.loginManager;
            // When this check is true the field is not read, so nothing is logged.
            boolean retained = CrashReporter.isRetained(q_2.class);
            r_2 logger = null;
            if (!retained) {
                try {
                    logger = loginManager.a;
                } catch (Throwable th) {
                    CrashReporter.report(th, q_2.class);
                }
            }
            if (logger != null)
                logger.a("fb_mobile_login_heartbeat", parameters);
        } catch (Throwable th) {
            CrashReporter.report(th, this);
        }
    }
}
