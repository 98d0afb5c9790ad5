/*
 * Upload payload: a format version and uid plus one Entry per recorded puzzle result, each holding
 * integer fields only.
 */
package net.zalneza.problemappslib.api;

import java.util.ArrayList;
import java.util.List;

public class ApiResultList
{
	public int version;
	public String uid;
	public List<Entry> results = new ArrayList<Entry>();

	public static final class Entry
	{
		public int pid;
		public int win;
		public int problemElo;
		public int playerElo;
		public int totalPuzzles;
		public int appVersion;
	}
}
