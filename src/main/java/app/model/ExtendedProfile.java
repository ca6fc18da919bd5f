package app.model;

/**
 * Adds the address, email, job, clan, birthday and two-factor setting to Profile.
 */
public class ExtendedProfile extends Profile {

    public String address;

    public String email;
    public String job;
    public String clan;

    public String birthday;
    public String twoFactor;
}
