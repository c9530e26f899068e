/*
 * Keeps a single static SpotsSession, built with a null argument when the class loads.
 */
package unnamed;

import com.obvanex.spots.api.SpotsSession;

public class SessionHolder {
    private static final SpotsSession session = new SpotsSession(null);

    public static SpotsSession getSession() {
        return session;
    }

}
