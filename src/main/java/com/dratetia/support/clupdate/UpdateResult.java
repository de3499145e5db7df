/*
 * Plain result of one update check, filled by UpdateChecker.
 */
package com.dratetia.support.clupdate;

public class UpdateResult {
    public boolean hasNewVersion;
    /** The newest version the server offers. */
    public String version;
}
