package app.module.provider.core;

import app.provider.ProviderLocator;

/**
 * The provider getters of ProviderLocator under this name.
 */
public class ProviderManager extends ProviderLocator {
}
