/*
 * A string set filled with three publish permission names on construction.
 */
package app.login;

import java.util.HashSet;

public final class PublishPermissions extends HashSet<String> {
    public PublishPermissions() {
        add("ads_management");
        add("create_event");
        add("rsvp_event");
    }
}
