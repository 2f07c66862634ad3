/*
 * Keeps client-side quick-team data and UI settings in one synchronized singleton and stores them
 * as a JSON file per storage scope in the loader's config directory. load resets everything to
 * defaults and then reads the scope's file, parsing each field leniently and clamping numbers. If
 * the file's modVersion differs from the running mod, load rewrites the file and checks the
 * result; any failure moves the file aside as ".broken" and writes fresh defaults. save serialises
 * the whole state and replaces the file through a temp file. Public methods address teams 1 to
 * TEAM_COUNT, each with six UUID slots, an optional box/slot home per slot, a name and a saved
 * flag.
 */
package com.evtera.cqt.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class QuickTeamsConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String BASE_FILE_NAME = "cobblemon_quick_teams";
	/**
	 * Written into every saved file; the loading code never reads it back, so only modVersion
	 * decides whether a file is rewritten.
	 */
	private static final int SCHEMA_VERSION = 9;
	private static final String MOD_ID = "cobblemon_quick_teams";
	/**
	 * Falls back to "unknown" when the mod container is not found; load then treats any file whose
	 * modVersion is not exactly "unknown" as coming from another version.
	 */
	private static final String CURRENT_MOD_VERSION = FabricLoader.getInstance()
			.getModContainer(MOD_ID)
			.map(c -> c.getMetadata().getVersion().getFriendlyString())
			.orElse("unknown");
	/**
	 * Built at class init, so the constructor's resetToDefaults runs before any caller can reach
	 * the instance; nothing is read from disk until load is called.
	 */
	private static final QuickTeamsConfig INSTANCE = new QuickTeamsConfig();

	public static QuickTeamsConfig getInstance() {
		return INSTANCE;
	}

	public static final int TEAM_COUNT = 10;
	public static final boolean DEFAULT_AUTO_LOAD_ON_TEAM_CLICK = true;

	/**
	 * Immutable pair of box and slot; accessors always hand out fresh copies, so callers never
	 * share an instance with the stored arrays.
	 */
	@Environment(EnvType.CLIENT)
	public static final class HomePos {
		public final int box;
		public final int slot;

		public HomePos(int box, int slot) {
			this.box = box;
			this.slot = slot;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof HomePos other)) return false;
			return box == other.box && slot == other.slot;
		}

		@Override
		public int hashCode() {
			// Example: box 1, slot 2 gives 31 ^ 2 = 29; equal positions always hash equally, as
			// equals requires.
			return (box * 31) ^ slot;
		}
	}

	/**
	 * Indexed [team - 1][slot], with six slots per team; null marks an empty slot, and homes uses
	 * the same indexing so a home belongs to the UUID in the matching slot.
	 */
	private final UUID[][] teams = new UUID[TEAM_COUNT][6];
	private final HomePos[][] homes = new HomePos[TEAM_COUNT][6];
	private final String[] teamNames = new String[TEAM_COUNT];
	private final boolean[] teamSaved = new boolean[TEAM_COUNT];
	/**
	 * Picks the file name in getConfigPath; it is only changed through sanitizeScope, so it holds
	 * only a-z, 0-9, '-' and '_'.
	 */
	private String storageScope = "global";
	private boolean autoLoadOnTeamClick = DEFAULT_AUTO_LOAD_ON_TEAM_CLICK;
	private boolean displayTeamsByDefault = true;
	private boolean showHomePositionInTeamDetails = true;
	private boolean returnPokemonToHomeSlot = true;
	private boolean hideNotifications = false;
	private int notificationDurationMs = 3000;
	private float quickTeamsUiScale = 0.75f;
	private float teamDetailsPokemonProfileScale = 17f;
	private float teamDetailsPokemonProfileVerticalOffset = -17f;
	private boolean preferLeftDock = false;

	private QuickTeamsConfig() {
		resetToDefaults();
	}

	private static String defaultTeamName(int teamIndex) {
		// Takes the one-based index, so index 1 gives "Team 1"; callers pass i + 1 when looping
		// over arrays.
		return "Team " + teamIndex;
	}

	private Path getConfigPath() {
		// Example: scope "global" resolves to cobblemon_quick_teams_global.json inside the config
		// directory.
		return FabricLoader.getInstance()
				.getConfigDir()
				.resolve(BASE_FILE_NAME + "_" + storageScope + ".json");
	}

	/**
	 * Lowercases, then maps every other character to '_'. Runs of '_' collapse and the result is
	 * cut to 80 chars. Example: "My Server!" gives "my server!", then "my_server_". Null or blank
	 * input gives "global".
	 */
	public static String sanitizeScope(String rawScope) {
		if (rawScope == null || rawScope.isBlank()) {
			return "global";
		}
		String lowered = rawScope.toLowerCase(Locale.ROOT);
		StringBuilder out = new StringBuilder(lowered.length());
		for (int i = 0; i < lowered.length(); i++) {
			char c = lowered.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_') {
				out.append(c);
			} else {
				out.append('_');
			}
		}
		// Runs after the loop, so an existing "__" in the input also collapses to one underscore.
		String normalized = out.toString().replaceAll("_+", "_");
		if (normalized.length() > 80) {
			normalized = normalized.substring(0, 80);
		}
		return normalized.isBlank() ? "global" : normalized;
	}

	/**
	 * Compared after sanitizing, so "Global" and "global" count as the same scope and trigger no
	 * reload.
	 */
	public synchronized void switchStorageScope(String newScope) {
		String normalizedScope = sanitizeScope(newScope);
		if (normalizedScope.equals(this.storageScope)) {
			return;
		}
		this.storageScope = normalizedScope;
		// Replaces all in-memory state with the new scope's file without saving the old scope
		// first, so edits not yet saved are lost.
		this.load();
	}

	public synchronized String getStorageScope() {
		return this.storageScope;
	}

	/**
	 * Keeps the display settings; resetToDefaults and resetTeam rely on this split.
	 */
	private void clearTeamData() {
		for (int i = 0; i < TEAM_COUNT; i++) {
			for (int s = 0; s < 6; s++) {
				teams[i][s] = null;
				homes[i][s] = null;
			}
			teamNames[i] = defaultTeamName(i + 1);
			teamSaved[i] = false;
		}
	}

	private void resetToDefaults() {
		clearTeamData();
		autoLoadOnTeamClick = DEFAULT_AUTO_LOAD_ON_TEAM_CLICK;
		displayTeamsByDefault = true;
		showHomePositionInTeamDetails = true;
		returnPokemonToHomeSlot = true;
		hideNotifications = false;
		notificationDurationMs = 3000;
		quickTeamsUiScale = 0.75f;
		teamDetailsPokemonProfileScale = 17f;
		teamDetailsPokemonProfileVerticalOffset = -17f;
		preferLeftDock = false;
	}

	/**
	 * Resetting first means keys absent from the file, or a missing file, leave defaults in place.
	 * A missing file returns without writing anything.
	 */
	public synchronized void load() {
		resetToDefaults();
		Path path = getConfigPath();
		if (!Files.exists(path)) {
			return;
		}
		try (Reader r = Files.newBufferedReader(path)) {
			JsonObject root = GSON.fromJson(r, JsonObject.class);
			// Gson returns null for an empty file; throwing here sends it down the
			// backup-and-recreate path.
			if (root == null) throw new IllegalStateException("Config JSON root is null.");

			String configModVersion = root.has("modVersion")
					? root.get("modVersion").getAsString()
					: null;
			boolean migratingFromPreviousVersion = configModVersion == null
					|| !CURRENT_MOD_VERSION.equals(configModVersion);

			// Values outside the expected JSON type can throw here. Examples are a non-object
			// "teams" or an array in teamNames, and either one ends in the catch below.
			loadFromRoot(root);

			// Rewrite configs from another mod version and check the result
			if (migratingFromPreviousVersion) {
				// save runs inside this try, so a failed rewrite or validation also lands in the
				// catch, which discards the values just loaded and resets them to defaults.
				save();
				validateSavedConfig(path);
			}
		} catch (Exception e) {
			System.err.println("[" + MOD_ID + "] Failed to load config at " + path + ". Recreating a fresh config.");
			e.printStackTrace();
			// Clears any partly applied values before the fresh file is written.
			resetToDefaults();
			backupCorruptedConfig(path);
			save();
		}
	}

	/**
	 * Scalar settings fall back to defaults and are clamped independently. One bad number only
	 * loses that field, not the whole config.
	 */
	private void loadFromRoot(JsonObject root) {
		autoLoadOnTeamClick = readBoolean(root, "autoLoadOnTeamClick", DEFAULT_AUTO_LOAD_ON_TEAM_CLICK);
		displayTeamsByDefault = readBoolean(root, "displayTeamsByDefault", true);
		showHomePositionInTeamDetails = readBoolean(root, "showHomePositionInTeamDetails", true);
		returnPokemonToHomeSlot = readBoolean(root, "returnPokemonToHomeSlot", true);
		hideNotifications = readBoolean(root, "hideNotifications", false);
		// Example: a stored 100 is raised to 500 and a stored 20000 is cut to 15000.
		notificationDurationMs = readInt(root, "notificationDurationMs", 3000, 500, 15000);
		quickTeamsUiScale = readFloat(root, "quickTeamsUiScale", 0.75f, 0.55f, 1.35f);
		teamDetailsPokemonProfileScale = readFloat(root, "teamDetailsPokemonProfileScale", 17f, 2f, 32f);
		teamDetailsPokemonProfileVerticalOffset = readFloat(root, "teamDetailsPokemonProfileVerticalOffset", -17f, -36f, 36f);
		preferLeftDock = readBoolean(root, "preferLeftDock", false);

		// Positions in teamNames are zero-based, unlike the "1".."10" keys of teams and homes
		// below.
		JsonArray nameArr = safeArray(root, "teamNames");
		if (nameArr != null) {
			for (int i = 0; i < TEAM_COUNT && i < nameArr.size(); i++) {
				JsonElement el = nameArr.get(i);
				if (el == null || el.isJsonNull()) continue;
				// Trimmed and cut to 32 chars, matching setTeamName; a blank entry keeps the "Team
				// N" default.
				String name = el.getAsString().trim();
				if (!name.isEmpty()) {
					if (name.length() > 32) name = name.substring(0, 32);
					teamNames[i] = name;
				}
			}
		}

		JsonObject teamsObj = root.has("teams") ? root.getAsJsonObject("teams") : null;
		if (teamsObj != null) {
			for (int teamIndex = 1; teamIndex <= TEAM_COUNT; teamIndex++) {
				JsonArray teamArr = safeArray(teamsObj, Integer.toString(teamIndex));
				if (teamArr == null) continue;
				for (int slot = 0; slot < 6 && slot < teamArr.size(); slot++) {
					JsonElement el = teamArr.get(slot);
					if (el == null || el.isJsonNull()) continue;
					try {
						// An unparsable UUID string empties that slot instead of failing the load.
						teams[teamIndex - 1][slot] = UUID.fromString(el.getAsString());
					} catch (Exception ignored) {
						teams[teamIndex - 1][slot] = null;
					}
				}
			}
		}

		JsonObject homesObj = root.has("homes") ? root.getAsJsonObject("homes") : null;
		if (homesObj != null) {
			for (int teamIndex = 1; teamIndex <= TEAM_COUNT; teamIndex++) {
				JsonArray homeArr = safeArray(homesObj, Integer.toString(teamIndex));
				if (homeArr == null) continue;
				for (int slot = 0; slot < 6 && slot < homeArr.size(); slot++) {
					JsonElement el = homeArr.get(slot);
					if (el == null || !el.isJsonObject()) continue;
					JsonObject o = el.getAsJsonObject();
					try {
						if (!o.has("box") || !o.has("slot")) continue;
						int box = o.get("box").getAsInt();
						int sl = o.get("slot").getAsInt();
						// Negative box or slot values are dropped, leaving no home for that slot.
						if (box >= 0 && sl >= 0) {
							homes[teamIndex - 1][slot] = new HomePos(box, sl);
						}
					} catch (Exception ignored) {
					}
				}
			}
		}

		// A team counts as saved when any slot is filled, unless teamSaved says otherwise
		boolean[] inferred = new boolean[TEAM_COUNT];
		// Example: team 3 with one UUID and no teamSaved entry is marked saved. An explicit false
		// in teamSaved still wins.
		for (int i = 0; i < TEAM_COUNT; i++) {
			boolean any = false;
			for (int s = 0; s < 6; s++) {
				if (teams[i][s] != null) {
					any = true;
					break;
				}
			}
			inferred[i] = any;
		}

		JsonArray savedArr = safeArray(root, "teamSaved");
		for (int i = 0; i < TEAM_COUNT; i++) {
			boolean value = inferred[i];
			if (savedArr != null && i < savedArr.size()) {
				JsonElement el = savedArr.get(i);
				if (el != null && !el.isJsonNull()) {
					try {
						// A non-boolean entry keeps the inferred value.
						value = el.getAsBoolean();
					} catch (Exception ignored) {
					}
				}
			}
			teamSaved[i] = value;
		}
	}

	/**
	 * NaN, infinities, non-numeric values and missing keys return the fallback; finite values are
	 * clamped to [min, max], e.g. a UI scale of 2.0 becomes 1.35.
	 */
	private static float readFloat(JsonObject root, String key, float fallback, float min, float max) {
		if (!root.has(key)) return fallback;
		try {
			float value = root.get(key).getAsFloat();
			if (Float.isNaN(value) || Float.isInfinite(value)) return fallback;
			return Math.max(min, Math.min(max, value));
		} catch (Exception ignored) {
			return fallback;
		}
	}

	/**
	 * Example: "abc" makes getAsInt throw, so the fallback is returned.
	 */
	private static int readInt(JsonObject root, String key, int fallback, int min, int max) {
		if (!root.has(key)) return fallback;
		try {
			int value = root.get(key).getAsInt();
			return Math.max(min, Math.min(max, value));
		} catch (Exception ignored) {
			return fallback;
		}
	}

	private static boolean readBoolean(JsonObject root, String key, boolean fallback) {
		if (!root.has(key)) return fallback;
		try {
			return root.get(key).getAsBoolean();
		} catch (Exception ignored) {
			return fallback;
		}
	}

	/**
	 * Returns null for a missing key or a value that is not an array, so callers can just skip
	 * that section.
	 */
	private static JsonArray safeArray(JsonObject obj, String key) {
		if (obj == null || !obj.has(key)) return null;
		try {
			return obj.getAsJsonArray(key);
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Re-reads the file save just wrote. It checks that modVersion matches the running mod and
	 * that every team key holds exactly six entries; any failure, including a read error, is
	 * rethrown as IllegalStateException.
	 */
	private static void validateSavedConfig(Path path) {
		try (Reader reader = Files.newBufferedReader(path)) {
			JsonObject root = GSON.fromJson(reader, JsonObject.class);
			if (root == null) throw new IllegalStateException("Saved config root is null.");
			if (!root.has("modVersion") || !CURRENT_MOD_VERSION.equals(root.get("modVersion").getAsString())) {
				throw new IllegalStateException("Saved config modVersion is invalid.");
			}
			JsonObject teamsObj = root.getAsJsonObject("teams");
			if (teamsObj == null) throw new IllegalStateException("Saved config is missing teams.");
			for (int teamIndex = 1; teamIndex <= TEAM_COUNT; teamIndex++) {
				JsonArray arr = teamsObj.getAsJsonArray(Integer.toString(teamIndex));
				if (arr == null || arr.size() != 6) {
					throw new IllegalStateException("Saved config has invalid team slot count for team " + teamIndex + ".");
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Saved config failed validation.", e);
		}
	}

	private static void backupCorruptedConfig(Path path) {
		if (!Files.exists(path)) return;
		// Example: cobblemon_quick_teams_global.json becomes
		// cobblemon_quick_teams_global.json.broken, replacing an earlier backup of the same scope.
		Path backup = path.resolveSibling(path.getFileName() + ".broken");
		try {
			Files.move(path, backup, StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Errors are swallowed throughout, so a failed save leaves the previous file in place, or no
	 * file, and callers get no signal.
	 */
	public synchronized void save() {
		Path path = getConfigPath();
		try {
			Files.createDirectories(path.getParent());
		} catch (IOException ignored) {
		}

		JsonObject root = new JsonObject();
		root.addProperty("schemaVersion", SCHEMA_VERSION);
		root.addProperty("modVersion", CURRENT_MOD_VERSION);
		root.addProperty("autoLoadOnTeamClick", autoLoadOnTeamClick);
		root.addProperty("displayTeamsByDefault", displayTeamsByDefault);
		root.addProperty("showHomePositionInTeamDetails", showHomePositionInTeamDetails);
		root.addProperty("returnPokemonToHomeSlot", returnPokemonToHomeSlot);
		root.addProperty("hideNotifications", hideNotifications);
		root.addProperty("notificationDurationMs", notificationDurationMs);
		root.addProperty("quickTeamsUiScale", quickTeamsUiScale);
		root.addProperty("teamDetailsPokemonProfileScale", teamDetailsPokemonProfileScale);
		root.addProperty("teamDetailsPokemonProfileVerticalOffset", teamDetailsPokemonProfileVerticalOffset);
		root.addProperty("preferLeftDock", preferLeftDock);

		JsonArray nameArr = new JsonArray();
		for (int i = 0; i < TEAM_COUNT; i++) {
			String n = teamNames[i];
			if (n == null || n.isBlank()) n = defaultTeamName(i + 1);
			nameArr.add(n);
		}
		root.add("teamNames", nameArr);

		JsonArray savedArr = new JsonArray();
		for (int i = 0; i < TEAM_COUNT; i++) savedArr.add(teamSaved[i]);
		root.add("teamSaved", savedArr);

		JsonObject teamsObj = new JsonObject();
		for (int teamIndex = 1; teamIndex <= TEAM_COUNT; teamIndex++) {
			JsonArray arr = new JsonArray();
			for (int slot = 0; slot < 6; slot++) {
				UUID u = teams[teamIndex - 1][slot];
				// Empty slots are written as JSON null rather than skipped, so each team array
				// always has six entries, which validateSavedConfig requires.
				if (u == null) arr.add((String) null);
				else arr.add(u.toString());
			}
			teamsObj.add(Integer.toString(teamIndex), arr);
		}
		root.add("teams", teamsObj);

		JsonObject homesObj = new JsonObject();
		for (int teamIndex = 1; teamIndex <= TEAM_COUNT; teamIndex++) {
			JsonArray arr = new JsonArray();
			for (int slot = 0; slot < 6; slot++) {
				HomePos hp = homes[teamIndex - 1][slot];
				if (hp == null) {
					arr.add((String) null);
				} else {
					JsonObject o = new JsonObject();
					o.addProperty("box", hp.box);
					o.addProperty("slot", hp.slot);
					arr.add(o);
				}
			}
			homesObj.add(Integer.toString(teamIndex), arr);
		}
		root.add("homes", homesObj);

		// Write to a temp file first, then move it over the config
		Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
		try (Writer w = Files.newBufferedWriter(tmp)) {
			GSON.toJson(root, w);
		} catch (Exception ignored) {
			return;
		}

		try {
			// Tries an atomic replace first and falls back to a plain replace where the filesystem
			// refuses ATOMIC_MOVE.
			Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (Exception ignored) {
			try {
				Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
			} catch (Exception ignored2) {
			}
		}
	}

	/**
	 * Always returns a new six-element array; an out-of-range index gives an all-null array rather
	 * than an error.
	 */
	public synchronized UUID[] getTeam(int teamIndex) {
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return new UUID[6];
		UUID[] out = new UUID[6];
		System.arraycopy(teams[teamIndex - 1], 0, out, 0, 6);
		return out;
	}

	public synchronized HomePos getHome(int teamIndex, int slot) {
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return null;
		if (slot < 0 || slot >= 6) return null;
		HomePos hp = homes[teamIndex - 1][slot];
		if (hp == null) return null;
		return new HomePos(hp.box, hp.slot);
	}

	public synchronized void setHome(int teamIndex, int slot, HomePos homePos) {
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return;
		if (slot < 0 || slot >= 6) return;
		// Stores a copy, so later changes to the caller's object cannot reach the stored home.
		homes[teamIndex - 1][slot] = homePos == null ? null : new HomePos(homePos.box, homePos.slot);
	}

	public synchronized HomePos[] getTeamHomes(int teamIndex) {
		HomePos[] out = new HomePos[6];
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return out;
		for (int i = 0; i < 6; i++) {
			HomePos hp = homes[teamIndex - 1][i];
			out[i] = (hp == null) ? null : new HomePos(hp.box, hp.slot);
		}
		return out;
	}

	/**
	 * Scans teams in order and returns the first slot holding the UUID that also has a home.
	 * Example: a match in team 2 without a home is skipped in favour of one in team 5 that has a
	 * home.
	 */
	public synchronized HomePos findHomeForUuid(UUID uuid) {
		if (uuid == null) return null;
		for (int t = 0; t < TEAM_COUNT; t++) {
			for (int s = 0; s < 6; s++) {
				UUID u = teams[t][s];
				if (u != null && u.equals(uuid)) {
					HomePos hp = homes[t][s];
					if (hp != null) return new HomePos(hp.box, hp.slot);
				}
			}
		}
		return null;
	}

	/**
	 * Sets the same home on every slot holding the UUID, across all teams; a null homePos clears
	 * them. Slots without the UUID keep their homes.
	 */
	public synchronized void setHomeForUuid(UUID uuid, HomePos homePos) {
		if (uuid == null) return;
		HomePos copy = homePos == null ? null : new HomePos(homePos.box, homePos.slot);
		for (int t = 0; t < TEAM_COUNT; t++) {
			for (int s = 0; s < 6; s++) {
				UUID u = teams[t][s];
				if (u != null && u.equals(uuid)) {
					homes[t][s] = copy;
				}
			}
		}
	}

	public synchronized void setTeamWithHomes(int teamIndex, UUID[] uuids, HomePos[] homePositions) {
		// Runs before the range check below, but setTeam has its own check, so an invalid index
		// changes nothing.
		setTeam(teamIndex, uuids);
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return;
		for (int i = 0; i < 6; i++) {
			// Slots past the end of homePositions, or all slots when it is null, get their home
			// cleared.
			HomePos hp = (homePositions != null && i < homePositions.length) ? homePositions[i] : null;
			homes[teamIndex - 1][i] = hp == null ? null : new HomePos(hp.box, hp.slot);
		}
	}

	public synchronized void setTeam(int teamIndex, UUID[] uuids) {
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return;
		for (int i = 0; i < 6; i++) {
			// A shorter or null array empties the remaining slots and extra entries are ignored,
			// so a team always ends up with exactly six slots.
			teams[teamIndex - 1][i] = (uuids != null && i < uuids.length) ? uuids[i] : null;
		}
	}

	public synchronized String getTeamName(int teamIndex) {
		// Out-of-range indexes still get a default name, e.g. 0 gives "Team 0".
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return defaultTeamName(teamIndex);
		String n = teamNames[teamIndex - 1];
		if (n == null || n.isBlank()) return defaultTeamName(teamIndex);
		return n;
	}

	public synchronized void setTeamName(int teamIndex, String name) {
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return;
		// Null, blank and over-long names follow the same rules as loadFromRoot, so saved and
		// loaded names agree.
		if (name == null) {
			teamNames[teamIndex - 1] = defaultTeamName(teamIndex);
			return;
		}
		String n = name.trim();
		if (n.isEmpty()) n = defaultTeamName(teamIndex);
		if (n.length() > 32) n = n.substring(0, 32);
		teamNames[teamIndex - 1] = n;
	}

	public synchronized boolean isAutoLoadOnTeamClick() {
		return autoLoadOnTeamClick;
	}

	public synchronized void setAutoLoadOnTeamClick(boolean autoLoadOnTeamClick) {
		this.autoLoadOnTeamClick = autoLoadOnTeamClick;
	}

	public synchronized boolean isDisplayTeamsByDefault() {
		return displayTeamsByDefault;
	}

	public synchronized void setDisplayTeamsByDefault(boolean v) {
		this.displayTeamsByDefault = v;
	}

	public synchronized boolean isShowHomePositionInTeamDetails() {
		return showHomePositionInTeamDetails;
	}

	public synchronized void setShowHomePositionInTeamDetails(boolean v) {
		this.showHomePositionInTeamDetails = v;
	}

	public synchronized boolean isReturnPokemonToHomeSlot() {
		return returnPokemonToHomeSlot;
	}

	public synchronized void setReturnPokemonToHomeSlot(boolean v) {
		this.returnPokemonToHomeSlot = v;
	}

	public synchronized boolean isTeamSaved(int teamIndex) {
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return false;
		return teamSaved[teamIndex - 1];
	}

	public synchronized boolean isHideNotifications() {
		return hideNotifications;
	}

	public synchronized void setHideNotifications(boolean v) {
		this.hideNotifications = v;
	}

	public synchronized int getNotificationDurationMs() {
		return notificationDurationMs;
	}

	public synchronized void setNotificationDurationMs(int v) {
		// Same range as readInt in loadFromRoot, e.g. 100 is stored as 500.
		this.notificationDurationMs = Math.max(500, Math.min(15000, v));
	}

	public synchronized float getQuickTeamsUiScale() {
		return quickTeamsUiScale;
	}

	public synchronized void setQuickTeamsUiScale(float v) {
		// Unlike readFloat, a NaN or infinite value keeps the current setting instead of restoring
		// the default.
		if (Float.isNaN(v) || Float.isInfinite(v)) return;
		this.quickTeamsUiScale = Math.max(0.55f, Math.min(1.35f, v));
	}

	public synchronized float getTeamDetailsPokemonProfileScale() {
		return teamDetailsPokemonProfileScale;
	}

	public synchronized void setTeamDetailsPokemonProfileScale(float v) {
		if (Float.isNaN(v) || Float.isInfinite(v)) return;
		this.teamDetailsPokemonProfileScale = Math.max(2f, Math.min(32f, v));
	}

	public synchronized float getTeamDetailsPokemonProfileVerticalOffset() {
		return teamDetailsPokemonProfileVerticalOffset;
	}

	public synchronized void setTeamDetailsPokemonProfileVerticalOffset(float v) {
		if (Float.isNaN(v) || Float.isInfinite(v)) return;
		this.teamDetailsPokemonProfileVerticalOffset = Math.max(-36f, Math.min(36f, v));
	}

	public synchronized boolean isPreferLeftDock() {
		return preferLeftDock;
	}

	public synchronized void setPreferLeftDock(boolean v) {
		this.preferLeftDock = v;
	}

	public synchronized void setTeamSaved(int teamIndex, boolean saved) {
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return;
		teamSaved[teamIndex - 1] = saved;
	}

	/**
	 * Does for one team what clearTeamData does for all; nothing is written to disk until save is
	 * called.
	 */
	public synchronized void resetTeam(int teamIndex) {
		if (teamIndex < 1 || teamIndex > TEAM_COUNT) return;
		for (int i = 0; i < 6; i++) {
			teams[teamIndex - 1][i] = null;
			homes[teamIndex - 1][i] = null;
		}
		teamNames[teamIndex - 1] = defaultTeamName(teamIndex);
		teamSaved[teamIndex - 1] = false;
	}
}
