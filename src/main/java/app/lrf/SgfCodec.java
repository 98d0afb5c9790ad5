/*
 * Converts Go game records between SGF text and Game objects. Reading runs parseNodes over a
 * PushbackReader: it builds one GameInfo per top-level game tree and links TreeNodes, while
 * parseNode and applyProperty turn each bracketed property into node attributes or game-level
 * values; readGames then builds a Game from each GameInfo. Writing happens through SgfWriter,
 * which runs TreeWriterTask on its own thread and emits the header properties and then each node's
 * attributes. The parse state (reader, current game, the key and value buffers, and the shared
 * point) belongs to one codec, so each parse uses a fresh instance.
 */
package app.lrf;

import app.board.BytePoint;
import app.board.SgfHeaders;
import app.go.Game;
import app.go.Score;
import app.ruleset.Rules;
import app.ruleset.Ruleset;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import rules.Attribute;
import rules.ByteAttribute;
import rules.ChoiceAttribute;
import rules.ClassMatcher;
import rules.LevelAttribute;
import rules.MapAttribute;
import rules.ModeAttribute;
import rules.NameAttribute;
import rules.SwitchAttribute;
import rules.TreeNode;
import rules.ValueAttribute;

/**
 * Reads and writes Go game records in SGF format.
 */
public final class SgfCodec {
	/**
	 * The game that property values are written into; it is replaced at each top-level '(' and
	 * must be set before applyProperty runs.
	 */
	public GameInfo currentGame;
	public final ArrayList<GameInfo> games;
	/**
	 * Set by readGames. parseNode unreads one structural character through it so that parseNodes
	 * sees that character next.
	 */
	public PushbackReader reader;
	/**
	 * Reused for every node and cleared at each parseNode call, so key text never carries over
	 * from one node to the next.
	 */
	public final StringBuilder keyBuf;
	public final StringBuilder valueBuf;
	/**
	 * One mutable point shared by all parsePoint calls; each caller must read row and column
	 * before the next call overwrites them.
	 */
	public final BytePoint point;
	public final ParseOptions options;

	/** SGF markup property names by markup kind. */
	public static final HashMap<Byte, String> markupNames;

	/** SGF setup property names by stone color. */
	public static final HashMap<Byte, String> setupNames;

	/** Game-info properties that are kept as plain text headers. */
	public static final ArrayList<String> gameInfoKeys;

	/**
	 * Options controlling SGF parsing behavior.
	 */
	public static final class ParseOptions {
		public boolean strict;

		public ParseOptions(boolean strict) {
			this.strict = strict;
		}
	}

	/**
	 * Options controlling SGF writing behavior.
	 */
	public static final class WriteOptions {
		public final boolean writeHeader;

		/**
		 * Creates an SGF writing configuration.
		 */
		public WriteOptions(boolean writeHeader) {
			this.writeHeader = writeHeader;
		}

		public final boolean getWriteHeader() {
			return writeHeader;
		}
	}

	/**
	 * Game-level values collected while parsing one game tree.
	 */
	public static final class GameInfo {
		/**
		 * Defaults of 19 and 6.5 stay in effect when a game tree has no SZ or KM property.
		 */
		public int boardSize = 19;
		public int handicap;
		public float komi = 6.5f;
		public String name = "";
		public TreeNode root;
		public Score result;
		/**
		 * Holds the trimmed values of the gameInfoKeys properties; readGames copies them into the
		 * Game headers.
		 */
		public final HashMap<String, String> properties = new HashMap<>();

		/**
		 * Creates an empty game info container with default values.
		 */
		public GameInfo() {
		}

		/**
		 * Returns the configured board size for the game.
		 */
		public final int getBoardSize() {
			return boardSize;
		}

		/**
		 * Returns the handicap metadata recorded for the game.
		 */
		public final int getHandicap() {
			return handicap;
		}

		/**
		 * Returns the komi value recorded for the game.
		 */
		public final float getKomi() {
			return komi;
		}

		/**
		 * Returns the SGF properties parsed for the game.
		 */
		public final HashMap<String, String> getProperties() {
			return properties;
		}

		/**
		 * Returns the root node of this game's branch tree.
		 */
		public final TreeNode getRoot() {
			return root;
		}

		/**
		 * Returns the {@link Score} representing the game outcome.
		 */
		public final Score getResult() {
			return result;
		}

		/**
		 * Returns the rules text (SGF RU property).
		 */
		public final String getName() {
			return name;
		}

		/**
		 * Sets the root node of the record tree.
		 *
		 * @param node root node.
		 */
		public final void setRoot(TreeNode node) {
			this.root = node;
		}

		/**
		 * Sets the configured board size for the game.
		 */
		public final void setBoardSize(int size) {
			this.boardSize = size;
		}

		/**
		 * Sets the handicap metadata recorded for the game.
		 */
		public final void setHandicap(int h) {
			this.handicap = h;
		}

		/**
		 * Sets the komi value recorded for the game.
		 */
		public final void setKomi(float k) {
			this.komi = k;
		}

		/**
		 * Sets the parsed outcome result.
		 */
		public final void setResult(Score r) {
			this.result = r;
		}

		/**
		 * Sets the rules text (SGF RU property).
		 */
		public final void setName(String n) {
			this.name = n;
		}
	}

	static {
		// The byte keys are the markup kinds stored in ChoiceAttribute entries; the writer looks
		// names up here by kind, and kind 9 (labels) is handled separately as LB.
		markupNames = new HashMap<Byte, String>();
		markupNames.put((byte) 1, "TR");
		markupNames.put((byte) 2, "CR");
		markupNames.put((byte) 3, "SQ");
		markupNames.put((byte) 4, "MA");
		markupNames.put((byte) 6, "TB");
		markupNames.put((byte) 5, "TW");
		// Keys match the codes returned by parseColor and colorCode: 1 is black, 2 is white, and 0
		// clears a point.
		setupNames = new HashMap<Byte, String>();
		setupNames.put((byte) 1, "AB");
		setupNames.put((byte) 2, "AW");
		setupNames.put((byte) 0, "AE");
		// Membership decides whether applyProperty stores a property as a header instead of a node
		// attribute, and the list order sets the order in which writeNode emits these headers.
		gameInfoKeys = new ArrayList<String>(Arrays.asList(
			"PB", "PW", "BR", "WR", "BT", "WT", "DT", "EV", "RO", "PC", "GC", "GN", "AP", "AN", "ON", "OT", "TM", "CP", "SO", "US"
		));
	}

	/**
	 * Creates a codec instance that builds a {@link Game} for each game tree
	 * in an input SGF stream.
	 */
	public SgfCodec(ParseOptions opts) {
		// A null options argument falls back to non-strict parsing.
		options = opts != null ? opts : new ParseOptions(false);
		games = new ArrayList<GameInfo>();
		keyBuf = new StringBuilder(2);
		valueBuf = new StringBuilder(16);
		point = new BytePoint(0, 0);
	}

	/**
	 * Parsing and writing entry points.
	 */
	public static final Companion Companion = new Companion();

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so a checked exception is rethrown
		// without a throws clause; callers write "throw sneakyThrow(e)" only so the compiler sees
		// the path end.
		throw (T) thrown;
	}

	// -----------------------------------------------------------------------
	// Public API
	// -----------------------------------------------------------------------

	/**
	 * SGF serialization utilities.
	 */
	public static final class Companion {
		/**
		 * Parses SGF text into zero or more {@link Game} instances.
		 */
		public final Game[] parse(String sgf, ParseOptions options) {
			// The text is encoded as UTF-8 to match the UTF-8 decoding in readGames.
			try (ByteArrayInputStream stream = new ByteArrayInputStream(sgf.getBytes(Charsets.UTF_8))) {
				return parseStream(stream, options);
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}

		/**
		 * Parses SGF data from an {@link InputStream}.
		 */
		public final Game[] parseStream(InputStream stream, ParseOptions options) {
			SgfCodec codec = new SgfCodec(options);
			return codec.readGames(stream);
		}

		/**
		 * Serializes the supplied game into SGF.
		 */
		public final String toSgf(Game game, WriteOptions options) {
			try (ByteArrayOutputStream stream = new ByteArrayOutputStream(128)) {
				writeTo(game, stream, options);
				// Decodes with the platform default charset, which is the same charset the
				// PrintWriter in writeGame uses to encode.
				return stream.toString();
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}

		/**
		 * Writes the supplied game into an {@link OutputStream}.
		 */
		public final void writeTo(Game game, OutputStream stream, WriteOptions options) {
			SgfWriter writer = new SgfWriter(options);
			writer.writeGame(game, stream);
		}

		/**
		 * Converts an SGF RE result string into a {@link Score} instance.
		 */
		public final Score parseResult(String sgf) {
			Score result = new Score();
			// An empty RE value yields a default Score with no winner or result type set here.
			if (sgf.isEmpty()) {
				return result;
			}
			char c = sgf.charAt(0);
			// '0', 'D' and 'J' all count as a draw; for example "0" gives Jigo with a Points
			// result type.
			if (c == '0' || c == 'D' || c == 'J') {
				result.setWinner(Score.Color2.Jigo);
				result.setResultType(Score.ResultType.Points);
			} else if (c == 'V') {
				result.setWinner(Score.Color2.Void);
			} else if (c == '?') {
				result.setWinner(Score.Color2.Unknown);
			} else {
				Score.Color2 winner = (c == 'B') ? Score.Color2.Black : (c == 'W') ? Score.Color2.White : Score.Color2.Unknown;
				result.setWinner(winner);

				// The character at index 2 follows the "+", so "B+R" means resignation and "W+7.5"
				// passes "7.5" to parseScore, giving White an extra 7.5. A two-character value
				// like "B+" sets only the winner.
				if (result.getWinner() != Score.Color2.Unknown && sgf.length() > 2) {
					c = sgf.charAt(2);
					if (c == 'R') {
						result.setResultType(Score.ResultType.Resign);
					} else if (c == 'T') {
						result.setResultType(Score.ResultType.Time);
					} else if (c == 'F') {
						result.setResultType(Score.ResultType.Forfeit);
					} else if ('0' <= c && c < ':') {
						// The result type is set to Points before parsing, so a malformed number
						// such as "B+1x" keeps Points with no extra score.
						try {
							result.setResultType(Score.ResultType.Points);
							float score = parseScore(sgf.substring(2), '.');
							if (result.getWinner() == Score.Color2.Black) {
								result.setBlackExtra(score);
							} else if (result.getWinner() == Score.Color2.White) {
								result.setWhiteExtra(score);
							}
						} catch (NumberFormatException ignored) {
						}
					}
				}
			}
			return result;
		}

		/**
		 * Parses an SGF numeric score token into a float value, reading one
		 * decimal digit after the separator.
		 */
		public final float parseScore(String number, char separator) {
			// Only the first digit after the separator is read: "6.75" gives 6 + 0.7 = 6.7, and
			// text without a separator goes through Integer.parseInt, which rejects "6," style
			// input with NumberFormatException.
			int dotIndex = StringsKt.indexOf(number, separator, 0, false);
			if (dotIndex < 0) {
				return Integer.parseInt(number);
			}
			int whole = Integer.parseInt(number.substring(0, dotIndex));
			int frac = Integer.parseInt(number.substring(dotIndex + 1, dotIndex + 2));
			// The sign comes from the whole text, because "-0.5" parses its whole part as 0 and
			// would otherwise lose the minus: 0 + (-1 × 0.5) = -0.5. For "-6.5" it gives -6 - 0.5.
			int sign = number.trim().startsWith("-") ? -1 : 1;
			return whole + sign * (frac / 10f);
		}

		/**
		 * Serializes a {@link Score} instance into an SGF RE result style string.
		 */
		public final String formatResult(Score score) {
			String result;
			char winner;
			String suffix;
			switch (score.getWinner()) {
				case Jigo:
					return "0";
				case Void:
					return "Void";
				case Unknown:
					return "?";
				case Black:
					winner = 'B';
					break;
				case White:
					winner = 'W';
					break;
				default:
					throw new RuntimeException("Unexpected game winner: " + score.getWinner());
			}

			switch (score.getResultType()) {
				case Unknown:
					suffix = "?";
					break;
				case Resign:
					suffix = "R";
					break;
				case Time:
					suffix = "T";
					break;
				case Forfeit:
					suffix = "F";
					break;
				case Points: {
					// The margin is the absolute difference, so a White win of 7.5 points gives
					// the suffix "7.5" and the result "W+7.5".
					float total = score.blackScore() - score.whiteScore();
					float points = Math.abs(total);
					suffix = ((int)points) + "." + Math.round(points * 10) % 10;
					break;
				}
				default:
					throw new NoWhenBranchMatchedException();
			}
			result = String.valueOf(winner) + '+' + suffix;
			return result;
		}
	}

	// -----------------------------------------------------------------------
	// Parser
	// -----------------------------------------------------------------------

	/**
	 * Reads the game trees of an SGF stream and builds a Game for each.
	 */
	public final Game[] readGames(InputStream stream) {
		// parseNodes with a null parent starts at top level, where each '(' begins a new game;
		// this call must finish before the games list is read below.
		reader = new PushbackReader(new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 1024));
		parseNodes(null);

		int count = games.size();
		Game[] result = new Game[count];
		for (int i = 0; i < count; i++) {
			GameInfo info = games.get(i);
			Game game = new Game(info.getBoardSize(), info.getKomi(), info.getHandicap(), parseEncoding(info.getName()), info.getRoot());
			// A Game keeps its own default score when the tree had no RE property.
			if (info.getResult() != null) {
				game.setScore(info.getResult());
			}
			for (Map.Entry<String, String> e : info.getProperties().entrySet()) {
				game.getHeaders().setHeader(e.getKey(), e.getValue());
			}
			result[i] = game;
		}
		return result;
	}

	/**
	 * Reads nodes and nested variations below {@code parent} until the
	 * closing parenthesis or the end of the stream.
	 */
	public final void parseNodes(TreeNode parent) {
		// Stack of the parent in effect at each open '('; popping it at ')' restores the node that
		// the next variation attaches to.
		ArrayList<TreeNode> outerParents = new ArrayList<TreeNode>();
		try {
			for (;;) {
				int charInt = reader.read();
				// At end of input, parents of unclosed variations are still trimmed, so a
				// truncated file still yields its games.
				if (charInt < 0) {
					while (!outerParents.isEmpty()) {
						TreeNode outer = outerParents.remove(outerParents.size() - 1);
						if (outer != null) {
							outer.getChildren().trimToSize();
						}
					}
					return;
				}

				char c = (char)charInt;
				if (c == ';') {
					TreeNode node = parseNode();
					// A null parent means the first node of a game tree, so it becomes the root of
					// the current game. Later nodes become children of the previous node, which
					// makes each ';' sequence a chain.
					if (parent == null) {
						currentGame.setRoot(node);
					} else {
						node.setParent(parent);
						parent.getChildren().add(node);
					}
					parent = node;
				} else if (c == '(') {
					// Only a '(' at top level starts a new GameInfo; a nested '(' just saves the
					// current parent so sibling variations all branch from it.
					if (parent == null) {
						currentGame = new GameInfo();
						games.add(currentGame);
					}
					outerParents.add(parent);
				} else if (c == ')') {
					if (parent != null) {
						parent.getChildren().trimToSize();
					}
					// A ')' with no matching '(' ends parsing; any other character outside a node,
					// such as whitespace, is skipped.
					if (outerParents.isEmpty()) {
						return;
					}
					parent = outerParents.remove(outerParents.size() - 1);
					if (parent != null) {
						parent.getChildren().trimToSize();
					}
				}
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Reads the properties of one node; the key stays in effect for
	 * further bracketed values until a new key starts.
	 */
	public final TreeNode parseNode() throws IOException {
		// The node ends at end of input or at the next ';', '(' or ')' outside a value. Each "]"
		// applies one value, so "AB[aa][bb]" adds two setup stones under the same key.
		TreeNode node = new TreeNode();
		keyBuf.setLength(0);
		valueBuf.setLength(0);

		String key = null;
		boolean inValue = false;
		boolean escaped = false;

		for (;;) {
			int charInt = reader.read();
			if (charInt < 0) break;

			char c = (char)charInt;
			// A backslash inside a value makes the next character literal, so "\]" stores "]" and
			// does not close the value.
			if (escaped) {
				valueBuf.append(c);
				escaped = false;
				continue;
			}

			// The inValue check comes before the structural characters, so ';', '(' and ')' inside
			// brackets stay part of the value.
			if (c == ']' && inValue) {
				applyProperty(node, key, valueBuf.toString());
				inValue = false;
				continue;
			}

			if (inValue) {
				if (c == '\\') {
					escaped = true;
				} else {
					valueBuf.append(c);
				}
				continue;
			}

			if (c == '[') {
				key = keyBuf.toString();
				valueBuf.setLength(0);
				inValue = true;
				continue;
			}

			if (c == ';' || c == '(' || c == ')') {
				reader.unread(charInt);
				break;
			}

			if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
				continue;
			}

			// The first key character after a completed value starts a new key; whitespace between
			// values is skipped above, so the key survives it.
			if (key != null) {
				keyBuf.setLength(0);
				key = null;
			}
			keyBuf.append(c);
		}

		return node;
	}

	public final void applyProperty(TreeNode node, String key, String value) {
		// Game-info properties never become node attributes; a repeated key replaces the earlier
		// header value.
		boolean isGameInfo = gameInfoKeys.contains(key);
		if (isGameInfo) {
			Map<String, String> props = currentGame.getProperties();
			props.put(key, value.trim());
			return;
		}

		byte markupType = -1;
		// Reverse lookup of the kind by name; for example "CR" gives kind 2.
		for (Map.Entry<Byte, String> e : markupNames.entrySet()) {
			if (e.getValue().equals(key)) {
				markupType = e.getKey();
			}
		}

		if (markupType != -1) {
			parsePoint(value);
			ChoiceAttribute attr = null;
			// Each node holds at most one ChoiceAttribute, shared by all markup kinds and labels.
			for (Attribute a : node.getAttributes()) {
				if (a.getClass() == ChoiceAttribute.class) {
					attr = (ChoiceAttribute)a;
					break;
				}
			}
			if (attr == null) {
				attr = new ChoiceAttribute();
				node.getAttributes().add(attr);
			}
			// The point is read right after parsePoint, since the shared point changes on the next
			// call.
			attr.addOrReplace(new ChoiceAttribute.PlainChoiceEntry(point.row, point.column, markupType));
			return;
		}

		byte setupType = -1;
		for (Map.Entry<Byte, String> e : setupNames.entrySet()) {
			if (e.getValue().equals(key)) {
				setupType = e.getKey();
			}
		}

		if (setupType != -1) {
			parsePoint(value);
			// As with markup, one SwitchAttribute per node collects every AB, AW and AE point.
			SwitchAttribute attr = null;
			for (Attribute a : node.getAttributes()) {
				if (a.getClass() == SwitchAttribute.class) {
					attr = (SwitchAttribute)a;
					break;
				}
			}
			if (attr == null) {
				attr = new SwitchAttribute();
				node.getAttributes().add(attr);
			}
			attr.addOrReplace(new SwitchAttribute.SwitchEntry(point.row, point.column, setupType));
			return;
		}

		switch (key) {
			case "SZ": {
				int sizeValue = Integer.parseInt(value);
				// A size outside 1 to 52 throws NumberFormatException, which is not caught here
				// and leaves the parse.
				if (sizeValue < 1 || sizeValue > 52) {
					throw new NumberFormatException("Board size out of range: " + value);
				}
				currentGame.setBoardSize(sizeValue);
				return;
			}
			case "HA": {
				int handicap = Integer.parseInt(value);
				currentGame.setHandicap(handicap);
				return;
			}
			case "KM": {
				float komi = Companion.parseScore(value, '.');
				currentGame.setKomi(komi);
				return;
			}
			case "RE": {
				Score result = Companion.parseResult(value);
				currentGame.setResult(result);
				return;
			}
			case "RU": {
				currentGame.setName(value.trim());
				return;
			}
			case "LB": {
				// "dd:A" splits into the point "dd" and the label "A"; an empty label adds
				// nothing.
				List<String> parts = StringsKt.split(value, new char[] { ':' }, false, 0);
				String labelText = parts.get(1);
				if (labelText.length() > 0) {
					parsePoint(parts.get(0));
					ChoiceAttribute attr = null;
					for (Attribute a : node.getAttributes()) {
						if (a.getClass() == ChoiceAttribute.class) {
							attr = (ChoiceAttribute)a;
							break;
						}
					}
					if (attr == null) {
						attr = new ChoiceAttribute();
						node.getAttributes().add(attr);
					}
					attr.addOrReplace(new ChoiceAttribute.NamedChoiceEntry(point.row, point.column, labelText));
				}
				return;
			}
		}

		Attribute attribute = null;
		switch (key) {
			case "B":
				attribute = new ModeAttribute(parsePoint(value), (byte)1);
				break;
			case "C":
				attribute = new NameAttribute(value);
				break;
			case "N":
				attribute = new ValueAttribute(value);
				break;
			case "V":
				// If V does not parse, the attribute stays null and the raw value is kept in the
				// MapAttribute below.
				try {
					attribute = new LevelAttribute((int)Companion.parseScore(value, '.'));
				} catch (Exception ignored) {
				}
				break;
			case "W":
				attribute = new ModeAttribute(parsePoint(value), (byte)2);
				break;
			case "PL":
				attribute = new ByteAttribute(parseColor(value));
				break;
		}

		// Any property without its own handling is kept as raw text in a single MapAttribute per
		// node, so the writer can emit it again.
		if (attribute == null) {
			MapAttribute map = null;
			for (Attribute a : node.getAttributes()) {
				if (a.getClass() == MapAttribute.class) {
					map = (MapAttribute)a;
					break;
				}
			}
			if (map == null) {
				map = new MapAttribute();
				node.getAttributes().add(map);
			}
			map.put(key, value);
			return;
		}

		// Attributes that the ClassMatcher for the new attribute's class selects are removed
		// first, so a later value of that kind in the node takes their place.
		CollectionsKt.removeAll(node.getAttributes(), new ClassMatcher(Reflection.getOrCreateKotlinClass(attribute.getClass())));
		node.getAttributes().add(attribute);
	}

	/**
	 * Converts an SGF point like "dd" into the shared point; an empty value
	 * stands for a pass and gives -1, -1.
	 */
	public final BytePoint parsePoint(String expression) {
		// "dd" gives row 3 and column 3; an empty value, meaning a pass, gives -1, -1, which
		// coordinate turns back into "".
		if ((expression.length() == 0)) {
			point.row = -1;
			point.column = -1;
		} else {
			point.row = (byte)(expression.charAt(0) - 'a');
			point.column = (byte)(expression.charAt(1) - 'a');
		}
		return point;
	}

	/**
	 * Color codes match setupNames and colorCode: "B" is 1, "W" is 2, and any other text gives 0.
	 */
	public final byte parseColor(String value) {
		if (Intrinsics.areEqual(value, "B")) {
			return 1;
		} else if (Intrinsics.areEqual(value, "W")) {
			return 2;
		} else {
			return 0;
		}
	}

	public final Rules parseEncoding(String encoding) {
		encoding.toLowerCase();
		return new Rules();
	}

	public static final class SgfWriter {
		public final WriteOptions options;
		public Game game;
		public Writer out;

		public SgfWriter(WriteOptions options) {
			this.options = options;
		}

		/**
		 * Writes the game on a separate thread with a larger stack, since the
		 * tree is written recursively.
		 */
		public final void writeGame(Game game, OutputStream stream) {
			// out and game are set before the thread starts, so the writer thread sees them. join
			// makes the error the thread stored visible here.
			out = new BufferedWriter(new PrintWriter(stream), 1024);
			this.game = game;
			final Ref.ObjectRef<IOException> error = new Ref.ObjectRef<IOException>();
			TreeWriterTask task = new TreeWriterTask(game, this, error);
			// The 262144-byte stack sets the room for writeTree, whose recursion depth grows with
			// the length of the move sequences.
			Thread thread = new Thread(new ThreadGroup("SGFWriterGroup"), task, "SgfWriter", 262144L);
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				// The interrupt flag is restored before the InterruptedException is rethrown, so
				// callers further up can still see it.
				Thread.currentThread().interrupt();
				throw sneakyThrow(e);
			}
			if (error.element != null) {
				throw sneakyThrow(error.element);
			}
		}

		public final void writeNode(TreeNode node) throws IOException {
			out.write(";");
			// Only the root node, which has no parent, carries the game-level properties. GM, FF,
			// CA and AP are written only when writeHeader is set, while SZ, KM, RU and RE are
			// always written.
			if (node.getParent() == null) {
				SgfHeaders headers = game.getHeaders();
				if (options.getWriteHeader()) {
					out.write("GM[1]FF[4]CA[UTF-8]");
					writeProperty("AP", headers.getApplicationName());
				}
				writeValue("SZ", game.getBoardSize());
				writeValue("KM", formatKomi(game.getKomi()));
				writeValue("RU", rulesName(game.getRules()));
				writeValue("RE", Companion.formatResult(game.getScore()));
				// HA appears only for a positive handicap; header values that are null or empty
				// are skipped by writeProperty.
				if (game.getHandicap() > 0) {
					writeValue("HA", game.getHandicap());
				}
				ArrayList<String> keys = gameInfoKeys;
				for (String key : keys) {
					writeProperty(key, headers.getHeader(key));
				}
			}

			for (Attribute attribute : node.getAttributes()) {
				if (attribute instanceof ModeAttribute) {
					ModeAttribute move = (ModeAttribute)attribute;
					// Any mode other than 2 is written as Black. A pass has negative coordinates
					// and comes out as "B[]" or "W[]".
					char moveChar = move.getMode() == 2 ? 'W' : 'B';
					String point = pointCoord(move.getMin(), move.getMax());
					out.write(moveChar + "[" + point + "]");
				}
				else if (attribute instanceof ChoiceAttribute) {
					Iterable<ChoiceAttribute.ChoiceEntry> entries = ((ChoiceAttribute)attribute).getEntries();
					// LinkedHashMap keeps kinds in first-seen order, so all points of one markup
					// kind share a single property name, as in "TR[aa][bb]".
					Map<Byte, List<ChoiceAttribute.ChoiceEntry>> groups = new LinkedHashMap<Byte, List<ChoiceAttribute.ChoiceEntry>>();
					for (final ChoiceAttribute.ChoiceEntry entry : entries) {
						Byte key = entry.getKind();
						List<ChoiceAttribute.ChoiceEntry> list = groups.get(key);
						if (list == null) {
							list = new ArrayList<ChoiceAttribute.ChoiceEntry>();
							groups.put(key, list);
						}
						list.add(entry);
					}
					Map<Byte, List<ChoiceAttribute.ChoiceEntry>> nonEmpty = new LinkedHashMap<Byte, List<ChoiceAttribute.ChoiceEntry>>();
					Set<Map.Entry<Byte, List<ChoiceAttribute.ChoiceEntry>>> gs = groups.entrySet();
					for (Map.Entry<Byte, List<ChoiceAttribute.ChoiceEntry>> g : gs) {
						if (!g.getValue().isEmpty()) {
							nonEmpty.put(g.getKey(), g.getValue());
						}
					}
					Set<Map.Entry<Byte, List<ChoiceAttribute.ChoiceEntry>>> kept = nonEmpty.entrySet();
					for (Map.Entry<Byte, List<ChoiceAttribute.ChoiceEntry>> g : kept) {
						List<ChoiceAttribute.ChoiceEntry> list = g.getValue();
						String type = markupNames.get(g.getKey());
						// Kind 9 entries are labels and are cast to NamedChoiceEntry; their text
						// has ']' escaped so the value does not end early.
						if (g.getKey().byteValue() == 9) {
							out.write("LB");
							for (ChoiceAttribute.ChoiceEntry entry : list) {
								String label = ((ChoiceAttribute.NamedChoiceEntry)entry).getLabel();
								label = StringsKt.replace(label, "]", "\\]", false);
								out.write("[" + pointCoord(entry.getType(), entry.getFlags()) + ":" + label + "]");
							}
						} else {
							if (type == null) {
								break;
							}
							out.write(type);
							for (ChoiceAttribute.ChoiceEntry entry : list) {
								out.write("[" + pointCoord(entry.getType(), entry.getFlags()) + "]");
							}
						}
					}
				}
				else if (attribute instanceof NameAttribute) {
					String name = ((NameAttribute)attribute).getName();
					name = StringsKt.replace(name, "]", "\\]", false);
					out.write("C[" + name + "]");
				}
				else if (attribute instanceof SwitchAttribute) {
					Iterable<SwitchAttribute.SwitchEntry> switchEntries = ((SwitchAttribute)attribute).getEntries();
					Map<Byte, List<SwitchAttribute.SwitchEntry>> switchGroups = new LinkedHashMap<Byte, List<SwitchAttribute.SwitchEntry>>();
					for (SwitchAttribute.SwitchEntry entry : switchEntries) {
						Byte key = entry.getKind();
						List<SwitchAttribute.SwitchEntry> list = switchGroups.get(key);
						if (list == null) {
							list = new ArrayList<SwitchAttribute.SwitchEntry>();
							switchGroups.put(key, list);
						}
						list.add(entry);
					}
					Map<Byte, List<SwitchAttribute.SwitchEntry>> nonEmpty = new LinkedHashMap<Byte, List<SwitchAttribute.SwitchEntry>>();
					Set<Map.Entry<Byte, List<SwitchAttribute.SwitchEntry>>> gs = switchGroups.entrySet();
					for (Map.Entry<Byte, List<SwitchAttribute.SwitchEntry>> g : gs) {
						if (!g.getValue().isEmpty()) {
							nonEmpty.put(g.getKey(), g.getValue());
						}
					}
					Set<Map.Entry<Byte, List<SwitchAttribute.SwitchEntry>>> kept = nonEmpty.entrySet();
					for (Map.Entry<Byte, List<SwitchAttribute.SwitchEntry>> g : kept) {
						List<SwitchAttribute.SwitchEntry> list = g.getValue();
						String type;
						byte val = g.getKey();
						// Kinds map to AW, AB and AE by the same codes parseColor produces.
						if (val == 2) {
							type = "AW";
						} else if (val == 1) {
							type = "AB";
						} else {
							if (val == 0) {
								type = "AE";
							} else {
								break;
							}
						}
						out.write(type);
						for (SwitchAttribute.SwitchEntry entry : list) {
							out.write("[" + pointCoord(entry.getType(), entry.getFlags()) + "]");
						}
					}
				}
				else if (attribute instanceof ByteAttribute) {
					String code = colorCode(((ByteAttribute)attribute).getValue());
					// PL is written only for codes 1 and 2; colorCode returns null for any other
					// value.
					if (code != null) {
						out.write("PL[" + code + "]");
					}
				}
				else if (attribute instanceof MapAttribute) {
					Map<String, String> map = ((MapAttribute)attribute).getMap();
					Set<Map.Entry<String, String>> entries = map.entrySet();
					for (Map.Entry<String, String> e : entries) {
						String key = e.getKey();
						String value = e.getValue();
						// Raw properties go back out unchanged except for escaping ']'.
						value = StringsKt.replace(value, "]", "\\]", false);
						out.write(key + "[" + value + "]");
					}
				}
			}
		}

		public final void writeProperty(String key, String value) throws IOException {
			// Missing or empty values are left out entirely instead of being written as empty
			// brackets.
			if ((value == null || value.length() == 0)) return;
			out.write(key + "[" + StringsKt.replace(value, "]", "\\]", false) + "]");
		}

		public final String colorCode(byte value) {
			if (value == 1) {
				return "B";
			}

			return (value == 2) ? "W" : null;
		}

		public final String pointCoord(byte x, byte y) {
			return coordinate(x, y);
		}

		public final String coordinate(int x, int y) {
			// (3, 3) gives "dd"; a negative axis stands for a pass and gives an empty string.
			if (x < 0 || y < 0) return "";
			return Character.toString((char)(x + 'a')) + Character.toString((char)(y + 'a'));
		}

		public final String formatKomi(float komi) {
			// Sign and digits are formatted separately so that small negative values keep their
			// minus: -0.5 gives "-0.5" because (int)-0.5 is 0. Math.round(-65) % 10 is -5, and abs
			// turns it into 5.
			return String.format(Locale.US, "%s%d.%d", komi < 0 ? "-" : "", Math.abs((int)komi), Math.abs(Math.round(komi * 10) % 10));
		}

		public final String rulesName(Ruleset rules) {
			return "Japanese";
		}

		public final void writeValue(String key, Object value) throws IOException {
			// The value is turned into text by string concatenation, so an int size such as 19 is
			// written as "19".
			out.write(key + "[" + value + "]");
		}
	}
}
