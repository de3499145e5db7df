package com.dratetia.support.courier.interfaces;

/** A module's courier server: the hooks CourierManager runs on every registered server. */
public interface CourierServer {

    /** At the app's set-up, with the process name. */
    void onApplication(String application);

    /** When the main screen starts. */
    void onAppStart();

    /** When the app exits. */
    void onAppExit();
}
