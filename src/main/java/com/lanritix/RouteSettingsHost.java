package com.lanritix;

/**
 * Basic interface for host contexts of a route settings form.
 */
public interface RouteSettingsHost
{
    /**
     * Called after the route settings have been saved.
     */
    void onSettingsSaved();
}
