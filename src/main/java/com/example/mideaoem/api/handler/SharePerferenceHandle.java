package com.example.mideaoem.api.handler;

import com.branoro.api.interfaces.SharePerferenceInterface;

/**
 * The store version A's API keeps the appliance function sets in; the same store as version B's.
 */
public interface SharePerferenceHandle extends SharePerferenceInterface {
}
