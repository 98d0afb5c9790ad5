/*
 * Declares per-key progress storage that ProgressTracker delegates to: attempt counts, solved
 * flags for indexed results, a summary, and removing, replacing or clearing keys.
 */
package app.storage;

import app.model.ProgressSummary;

import java.util.List;

public interface ProgressStore {
  void clear();

  int getAttempts( String key);

  List<String> getAllKeys();

  ProgressSummary getSummary();

  void remove( String key);

  boolean[] readSolvedFlags( String key, int count);

  void replaceAll( List<String> keys);

  void setAttempts( String key, int attempts);

  void storeResult( String key, int index, boolean solved);
}
