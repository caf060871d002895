package com.altavik.zabankouchoulou.enumeration;

/**
 * How the shop opens: with every package, or with the one package the player tapped.
 */
public enum BillingActivityOpenMode {
    ALL_PACKAGES_MODE,
    SINGLE_PACKAGE_MODE
}
