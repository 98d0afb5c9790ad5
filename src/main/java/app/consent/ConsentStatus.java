/*
 * NotAsked until the consent question is settled either way, and Asked after that.
 */
package app.consent;

/**
 * Asked once the consent question is settled: answered, or not required.
 */
public enum ConsentStatus {
    NotAsked,
    Asked
}
