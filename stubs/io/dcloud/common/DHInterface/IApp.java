// Stand-in for the host app runtime that loads this plug-in (not to be had here): the running app.
package io.dcloud.common.DHInterface;

public interface IApp {
    /** An app-wide number by key; key 0 is the page width in px that relative sizes refer to. */
    int getInt(int key);
}
