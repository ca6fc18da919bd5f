package app.model;

/**
 * Adds postal address and contact fields to Profile.
 */
public class ExtendedProfile extends Profile {

    public String street;

    public String city;
    public String region;
    public String postalCode;

    public String phone;
    public String email;
}
