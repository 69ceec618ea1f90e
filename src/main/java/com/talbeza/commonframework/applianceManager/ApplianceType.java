/*
 * Declares ApplianceType, a public class with no declared members.
 */
package com.talbeza.commonframework.applianceManager;

public class ApplianceType {}
