/*
 * Deprecated subclass that adds nothing to LegacyBaseB, so code using this name gets the base
 * class's behaviour unchanged.
 */
package app.legacy;

import app.legacy.base.LegacyBaseB;

@Deprecated
public class LegacyAliasB extends LegacyBaseB {
}
