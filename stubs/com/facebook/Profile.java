package com.facebook;

/** Stand-in for Facebook's profile of the signed-in user; none is current until a sign-in. */
public class Profile {
    private static Profile current;
    private final String id, name;

    public Profile(String id, String name) { this.id = id; this.name = name; }

    public static Profile getCurrentProfile() { return current; }
    public static void setCurrentProfile(Profile profile) { current = profile; }
    public String getId() { return id; }
    public String getName() { return name; }
}
