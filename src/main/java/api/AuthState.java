package api;

/**
 * A step of the sign-in flow that the login screen observes.
 */
public class AuthState {
}
