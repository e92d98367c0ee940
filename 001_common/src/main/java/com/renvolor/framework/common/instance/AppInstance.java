package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.DisplayListDeserializer;
import com.renvolor.framework.common.displaylist.ListFieldColor;
import com.renvolor.framework.common.editor.ISavedDisplayManager;
import com.renvolor.framework.common.editor.ObjectEditor;
import com.renvolor.framework.common.editor.SavedDisplay;
import com.renvolor.framework.common.helpers.ListFilterHelper;
import com.renvolor.framework.common.helpers.ListLayoutHelper;
import com.renvolor.framework.common.navigation.INavigationType;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationItemEditor;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.common.navigation.NavigationType;
import com.renvolor.framework.common.navigation.SerializableNavigationItem;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.preferences.PreferenceCategory;
import com.renvolor.framework.common.preferences.PreferenceEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * The running application instance. It holds the saved state of the instance (a
 * SerializableAppInstance plus the connection profiles, servers, open and expanded items, each
 * kept in its own file in the working folder), the console, and the framework's pluggable
 * classes, which it finds through the extension registry.
 */
public class AppInstance {

	/* Standard All Programs header */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	/**
	 * Marks the default entry of a menu.
	 */
	public enum Flag {
		DEFAULT
	}

	public static final String userGroupType = Messages.getString("AppInstance_0"); //$NON-NLS-1$
	public static final String allSystemsGroupCaption = Messages.getString("AppInstance_1"); //$NON-NLS-1$
	public static final String connectionServerGroupCaption = Messages.getString("AppInstance_2"); //$NON-NLS-1$
	public static final String allNavigationItemTypes = Messages.getString("AppInstance_3"); //$NON-NLS-1$
	public static final String savedDisplayPfx = Messages.getString("AppInstance_4"); //$NON-NLS-1$
	public static final String timezoneClient = Messages.getString("AppInstance_5"); //$NON-NLS-1$
	public static final String timezoneServer = Messages.getString("AppInstance_6"); //$NON-NLS-1$
	public static final String timezoneGMT = Messages.getString("AppInstance_7"); //$NON-NLS-1$
	public static final String instanceTypeEclipse = Messages.getString("AppInstance_8"); //$NON-NLS-1$

	private static final String instanceFile = Messages.getString("AppInstance_9"); //$NON-NLS-1$
	private static final String profilesFile = Messages.getString("AppInstance_10"); //$NON-NLS-1$
	private static final String serversFile = Messages.getString("AppInstance_11"); //$NON-NLS-1$
	private static final String openItemsFile = Messages.getString("AppInstance_12"); //$NON-NLS-1$
	private static final String expandedItemsFile = Messages.getString("AppInstance_13"); //$NON-NLS-1$
	private static final String navigationProviderPoint = Messages.getString("AppInstance_14"); //$NON-NLS-1$
	private static final String navigationItemEditorPoint = Messages.getString("AppInstance_15"); //$NON-NLS-1$
	private static final String objectEditorPoint = Messages.getString("AppInstance_16"); //$NON-NLS-1$
	private static final String preferenceEditorPoint = Messages.getString("AppInstance_17"); //$NON-NLS-1$
	private static final String savedDisplayManagerPoint = Messages.getString("AppInstance_18"); //$NON-NLS-1$
	private static final String deserializerPoint = Messages.getString("AppInstance_19"); //$NON-NLS-1$
	private static final String connectionServerProviderPoint = Messages.getString("AppInstance_20"); //$NON-NLS-1$
	private static final String classAttribute = Messages.getString("AppInstance_21"); //$NON-NLS-1$
	private static final String tracingActiveParm = Messages.getString("AppInstance_22"); //$NON-NLS-1$
	private static final String savedComparatorPfx = Messages.getString("AppInstance_37"); //$NON-NLS-1$

	private static boolean runningWithIBMExplorer = false;

	private final File workingFolder;
	private SerializableAppInstance savedInstance;
	private ArrayList<ConnectionProfile> connectionProfiles = new ArrayList<ConnectionProfile>();
	private ArrayList<ConnectionServer> connectionServers = new ArrayList<ConnectionServer>();
	private boolean defaultProfileCreated = false;

	private final ArrayList<ConsoleMessage> pendingMessages = new ArrayList<ConsoleMessage>();
	private final List<ConsoleListener> consoleListeners = new CopyOnWriteArrayList<ConsoleListener>();
	private final List<ConnectionProfileValidationListener> profileListeners = new CopyOnWriteArrayList<ConnectionProfileValidationListener>();
	private final List<NavigationRebuildListener> rebuildListeners = new CopyOnWriteArrayList<NavigationRebuildListener>();
	private final List<NavigationFocusListener> focusListeners = new CopyOnWriteArrayList<NavigationFocusListener>();

	private ArrayList<NavigationProvider> providers = null;
	private ISavedDisplayManager savedDisplayManager = null;
	private ListLayoutHelper listLayoutHelper = null;

	private volatile ArrayList<NavigationItem> allItems = new ArrayList<NavigationItem>();
	private String lastTypeFilter = allNavigationItemTypes;
	private String lastSearch = ""; //$NON-NLS-1$
	private volatile boolean firstTimeGettingStatuses = true;
	private Timer testTimer = null;

	private final ArrayList<OpenItem> openItems = new ArrayList<OpenItem>();
	private ArrayList<OpenItem> priorOpenItems = new ArrayList<OpenItem>();
	private ArrayList<String> priorExpandedItems = new ArrayList<String>();
	private String focusedItem = ""; //$NON-NLS-1$

	private final ArrayList<ComparatorSource> openComparatorSources = new ArrayList<ComparatorSource>();
	private ArrayList<ComparatorSource> savedDisplayComparatorSources = new ArrayList<ComparatorSource>();
	private int nextComparatorSourceId = 0;

	/**
	 * Creates the instance over the given working folder and loads what was saved there.
	 * @param workingFolder folder holding the instance's files; created when missing
	 * @param title title of the instance; an empty title keeps the saved one
	 * @param instanceType the kind of host, such as instanceTypeEclipse
	 */
	public AppInstance(String workingFolder, String title, String instanceType) {
		this.workingFolder = new File(workingFolder);
		this.workingFolder.mkdirs();

		savedInstance = (SerializableAppInstance) readFile(instanceFile);
		if (savedInstance == null) {
			savedInstance = new SerializableAppInstance();
		}
		if (title != null && title.length() > 0) {
			savedInstance.setTitle(title);
		}
		savedInstance.setInstanceType(instanceType);

		ArrayList<ConnectionServer> servers = readList(serversFile);
		if (servers != null) {
			connectionServers = servers;
		}
		ArrayList<OpenItem> items = readList(openItemsFile);
		if (items != null) {
			priorOpenItems = items;
		}
		ArrayList<String> expanded = readList(expandedItemsFile);
		if (expanded != null) {
			priorExpandedItems = expanded;
		}
		if (!useIBMExplorerConnectionDefns()) {
			retrieveConnectionProfiles();
		}
	}

	//
	// The running mode
	//

	public static boolean isRunningWithIBMExplorer() {
		return runningWithIBMExplorer;
	}

	public static void setRunningWithIBMExplorer(boolean running) {
		runningWithIBMExplorer = running;
	}

	//
	// The saved form and its preferences
	//

	public SerializableAppInstance getInstance() {
		return savedInstance;
	}

	/**
	 * @param reload true to read the saved form from the working folder again
	 * @return the saved form of the instance
	 */
	public SerializableAppInstance getPriorInstance(boolean reload) {
		if (reload) {
			SerializableAppInstance prior = (SerializableAppInstance) readFile(instanceFile);
			if (prior != null) {
				return prior;
			}
		}
		return savedInstance;
	}

	public boolean useIBMExplorerConnectionDefns() {
		return savedInstance.useIBMExplorerConnectionDefns();
	}

	public boolean rememberConnectionSettings() {
		return savedInstance.rememberConnectionSettings();
	}

	public boolean showConnectionProfilesAtStartup() {
		return savedInstance.showConnectionProfilesAtStartup();
	}

	public boolean restoreEditorsAtStartup() {
		return savedInstance.restoreEditorsAtStartup();
	}

	public boolean keepListKeysAtFront() {
		return savedInstance.keepListKeysAtFront();
	}

	public boolean savingListLayouts() {
		return savedInstance.savingListLayouts();
	}

	public boolean regularlyTestingConnections() {
		return savedInstance.regularlyTestingConnections();
	}

	public int getConnectionsTestInterval() {
		return savedInstance.getConnectionsTestInterval();
	}

	public String getTimezone() {
		return savedInstance.getTimezone();
	}

	public String getTraceFilePath() {
		return savedInstance.getTraceFilePath();
	}

	public boolean tracingActive() {
		return Boolean.parseBoolean(savedInstance.getApplicationParm(tracingActiveParm, Boolean.FALSE.toString()));
	}

	public ListFieldColor getListKeyBackground() {
		return savedInstance.getListKeyBackground();
	}

	public ListFieldColor getComparatorDiffBackground() {
		return savedInstance.getComparatorDiffBackground();
	}

	public ListFieldColor getComparatorSepBackground() {
		return savedInstance.getComparatorSepBackground();
	}

	/**
	 * The first three values are not kept by this instance; the last is unused.
	 * @return "" when the details were stored, otherwise why not
	 */
	public String setConnectionDetails(String host, String port, String userid, String timezone,
			boolean regularlyTest, String intervalText, boolean restoreEditors, boolean login) {
		int interval;
		if (!timezone.equals(timezoneClient) && !timezone.equals(timezoneServer) && !timezone.equals(timezoneGMT)) {
			return Messages.getString("AppInstance_23") + timezone; //$NON-NLS-1$
		}
		try {
			interval = Integer.parseInt(intervalText.trim());
		} catch (NumberFormatException e) {
			interval = 0;
		}
		if (interval < 1 || interval > 9999) {
			return Messages.getString("AppInstance_24"); //$NON-NLS-1$
		}
		savedInstance.setTimezone(timezone);
		savedInstance.setRegularlyTestingConnections(regularlyTest);
		savedInstance.setConnectionsTestInterval(interval);
		savedInstance.setRestoreEditorsAtStartup(restoreEditors);
		scheduleConnectionTests();
		return saveInstance();
	}

	public String setTracingPreferences(boolean active, String traceFilePath) {
		if (active && traceFilePath.trim().length() == 0) {
			return Messages.getString("AppInstance_25"); //$NON-NLS-1$
		}
		savedInstance.setApplicationParm(tracingActiveParm, Boolean.toString(active));
		savedInstance.setTraceFilePath(traceFilePath);
		return saveInstance();
	}

	public String setListPreferences(boolean keysAtFront, ListFieldColor keyBackground, boolean saveLayouts) {
		savedInstance.setKeepListKeysAtFront(keysAtFront);
		savedInstance.setListKeyBackground(keyBackground);
		savedInstance.setSavingListLayouts(saveLayouts);
		return saveInstance();
	}

	public String setComparatorPreferences(ListFieldColor diffBackground, ListFieldColor sepBackground) {
		savedInstance.setComparatorDiffBackground(diffBackground);
		savedInstance.setComparatorSepBackground(sepBackground);
		return saveInstance();
	}

	/**
	 * One category for each preference editor, created afresh on every call.
	 */
	public ArrayList<PreferenceCategory> getPreferenceCategoriesAndEditors(Environment environment) {
		ArrayList<PreferenceCategory> categories = new ArrayList<PreferenceCategory>();
		for (Object extension : createExtensions(preferenceEditorPoint)) {
			PreferenceEditor editor = (PreferenceEditor) extension;
			editor.initialise(this, environment);
			categories.add(new PreferenceCategory(editor.getCategory(), editor));
		}
		for (PreferenceCategory category : categories) {
			for (PreferenceCategory other : categories) {
				if (other.getCategoryPath().startsWith(category.getCategoryPath() + PreferenceCategory.subCategoryDelimiter)) {
					category.setHasSubCategories(true);
				}
			}
		}
		return categories;
	}

	//
	// Files
	//

	public File getWorkingFolder() {
		return workingFolder;
	}

	/**
	 * @return the files of the working folder whose names start with the prefix
	 */
	public ArrayList<File> getUserFiles(String namePrefix) {
		ArrayList<File> files = new ArrayList<File>();
		File[] all = workingFolder.listFiles();
		if (all != null) {
			Arrays.sort(all);
			for (File file : all) {
				if (file.isFile() && file.getName().startsWith(namePrefix)) {
					files.add(file);
				}
			}
		}
		return files;
	}

	private Object readFile(String fileName) {
		File file = new File(workingFolder, fileName);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Throwable e) {
			addConsoleMessage(e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private <T> ArrayList<T> readList(String fileName) {
		return (ArrayList<T>) readFile(fileName);
	}

	private String writeFile(String fileName, Object content) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(workingFolder, fileName)))) {
			out.writeObject(content);
			return ""; //$NON-NLS-1$
		} catch (Throwable e) {
			addConsoleMessage(e);
			return Messages.getString("AppInstance_26") + e.getMessage(); //$NON-NLS-1$
		}
	}

	private String saveInstance() {
		return writeFile(instanceFile, savedInstance);
	}

	private synchronized String saveConnectionServers() {
		return writeFile(serversFile, connectionServers);
	}

	//
	// The console
	//

	public void addConsoleMessage(Throwable e) {
		addConsoleMessage(new ConsoleMessage(exceptionToString(e)));
	}

	/**
	 * Messages that arrive while no listener is registered are kept and handed to the first
	 * listener that registers.
	 */
	public void addConsoleMessage(ConsoleMessage message) {
		synchronized (pendingMessages) {
			if (consoleListeners.isEmpty()) {
				pendingMessages.add(message);
				return;
			}
		}
		for (ConsoleListener listener : consoleListeners) {
			listener.consoleMessageAdded(message);
		}
	}

	public String exceptionToString(Throwable e) {
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	public void addConsoleListener(ConsoleListener listener) {
		ArrayList<ConsoleMessage> earlier;
		synchronized (pendingMessages) {
			consoleListeners.add(listener);
			earlier = new ArrayList<ConsoleMessage>(pendingMessages);
			pendingMessages.clear();
		}
		if (!earlier.isEmpty()) {
			listener.consoleMessageAdded(earlier);
		}
	}

	public void removeConsoleListener(ConsoleListener listener) {
		consoleListeners.remove(listener);
	}

	//
	// Passwords
	//

	/**
	 * Reversible and deterministic: the same password always gives the same text.
	 */
	public String encrypt(String password) {
		if (password == null || password.length() == 0) {
			return ""; //$NON-NLS-1$
		}
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(password.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			addConsoleMessage(e);
			return ""; //$NON-NLS-1$
		}
	}

	public String decrypt(String encrypted) {
		if (encrypted == null || encrypted.length() == 0) {
			return ""; //$NON-NLS-1$
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			addConsoleMessage(e);
			return ""; //$NON-NLS-1$
		}
	}

	private Cipher cipher(int mode) throws Exception {
		String algorithm = Messages.getString("AppInstance_27"); //$NON-NLS-1$
		byte[] key = Arrays.copyOf(MessageDigest.getInstance(Messages.getString("AppInstance_28")) //$NON-NLS-1$
				.digest(AppInstance.class.getName().getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(mode, new SecretKeySpec(key, algorithm.substring(0, algorithm.indexOf('/'))));
		return cipher;
	}

	//
	// Connection profiles
	//

	/**
	 * Reloads the profiles: from the IConnectionServerProvider while z/OS Explorer definitions are
	 * used, otherwise from the working folder. With no saved profiles, a default profile is created.
	 */
	public void retrieveConnectionProfiles() {
		ArrayList<ConnectionProfile> profiles = null;
		if (useIBMExplorerConnectionDefns()) {
			IConnectionServerProvider provider = getConnectionServerProvider();
			if (provider != null) {
				profiles = provider.getConnectionProfiles(this);
			}
		} else {
			profiles = readList(profilesFile);
			if (profiles == null || profiles.isEmpty()) {
				ConnectionProfile profile = new ConnectionProfile();
				profile.setName(Messages.getString("ConnectionProfilePreferencesDialogArea.16")); //$NON-NLS-1$
				profile.setDefaultProfile(true);
				profiles = new ArrayList<ConnectionProfile>();
				profiles.add(profile);
				defaultProfileCreated = true;
			}
		}
		if (profiles != null) {
			connectionProfiles.clear();
			connectionProfiles.addAll(profiles);
		}
	}

	/**
	 * @return the live list of profiles
	 */
	public ArrayList<ConnectionProfile> getConnectionProfiles() {
		return connectionProfiles;
	}

	public boolean defaultConnectionProfileCreated() {
		return defaultProfileCreated;
	}

	public String setConnectionProfiles(ArrayList<ConnectionProfile> profiles, boolean remember, boolean showAtStartup, boolean useIBMExplorer) {
		boolean switched = useIBMExplorer != useIBMExplorerConnectionDefns();
		connectionProfiles.clear();
		connectionProfiles.addAll(profiles);
		savedInstance.setRememberConnectionSettings(remember);
		savedInstance.setShowConnectionProfilesAtStartup(showAtStartup);
		savedInstance.setUseIBMExplorerConnectionDefns(useIBMExplorer);
		if (switched) {
			retrieveConnectionProfiles();
		}
		return saveInstance();
	}

	/**
	 * Passwords are written only while connection settings are remembered.
	 */
	public String saveConnectionProfiles() {
		if (useIBMExplorerConnectionDefns()) {
			return ""; //$NON-NLS-1$
		}
		ArrayList<ConnectionProfile> saved = new ArrayList<ConnectionProfile>();
		for (ConnectionProfile profile : connectionProfiles) {
			ConnectionProfile copy = new ConnectionProfile(profile);
			if (!rememberConnectionSettings()) {
				copy.setPassword(""); //$NON-NLS-1$
			}
			saved.add(copy);
		}
		return writeFile(profilesFile, saved);
	}

	public void addConnectionProfileEditListener(ConnectionProfileValidationListener listener) {
		profileListeners.add(listener);
	}

	public void removeConnectionProfileEditListener(ConnectionProfileValidationListener listener) {
		profileListeners.remove(listener);
	}

	/**
	 * Marks the profile unusable and tells the profile validation listeners.
	 */
	public void setConnectionProfileUnuseable(ConnectionProfile profile, String reason) {
		profile.setUnuseable(reason);
		for (ConnectionProfileValidationListener listener : profileListeners) {
			listener.validateConnectionProfile(this, profile);
		}
	}

	//
	// Connection servers
	//

	/**
	 * @param test true to test each server's connection
	 * @return the servers of the z/OS Explorer definitions, or those saved by this instance
	 */
	public ArrayList<ConnectionServer> retrieveSavedConnectionServers(boolean test) {
		ArrayList<ConnectionServer> servers = new ArrayList<ConnectionServer>();
		if (useIBMExplorerConnectionDefns()) {
			IConnectionServerProvider provider = getConnectionServerProvider();
			if (provider != null) {
				servers.addAll(provider.getConnectionServers(this));
			}
		} else {
			synchronized (this) {
				servers.addAll(connectionServers);
			}
		}
		if (test) {
			for (ConnectionServer server : servers) {
				server.testConnection(this);
			}
		}
		return servers;
	}

	public String createConnectionServer(String name, String host, String portText, String profileName) {
		int port;
		try {
			port = Integer.parseInt(portText.trim());
		} catch (NumberFormatException e) {
			return Messages.getString("AppInstance_29"); //$NON-NLS-1$
		}
		ConnectionServer server = new ConnectionServer(name.trim(), host.trim(), port);
		String msg = checkConnectionServer(server);
		if (msg.length() > 0) {
			return msg;
		}
		synchronized (this) {
			for (ConnectionServer other : connectionServers) {
				if (other.getName().equalsIgnoreCase(server.getName())) {
					return Messages.getString("AppInstance_30") + server.getName(); //$NON-NLS-1$
				}
			}
			server.setConnectionProfileName(profileName);
			connectionServers.add(server);
		}
		return saveConnectionServers();
	}

	public String editConnectionServer(ConnectionServer server, String profileName) {
		return editConnectionServer(server, profileName, true);
	}

	/**
	 * Checks the server's name, host and port; with save, the saved server of that name takes the
	 * host, port and profile given.
	 */
	public String editConnectionServer(ConnectionServer server, String profileName, boolean save) {
		String msg = checkConnectionServer(server);
		if (msg.length() > 0 || !save) {
			return msg;
		}
		synchronized (this) {
			for (ConnectionServer saved : connectionServers) {
				if (saved.getName().equals(server.getName())) {
					saved.setHost(server.getHost());
					saved.setPort(server.getPort());
					saved.setConnectionProfileName(profileName);
					return saveConnectionServers();
				}
			}
		}
		return Messages.getString("AppInstance_31") + server.getName(); //$NON-NLS-1$
	}

	private String checkConnectionServer(ConnectionServer server) {
		if (server.getName().length() == 0) {
			return Messages.getString("AppInstance_32"); //$NON-NLS-1$
		}
		if (server.getHost().length() == 0) {
			return Messages.getString("AppInstance_33"); //$NON-NLS-1$
		}
		if (server.getPort() < 1 || server.getPort() > 65535) {
			return Messages.getString("AppInstance_29"); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	public synchronized ConnectionServer getConnectionServer(String name, String host, int port) {
		for (ConnectionServer server : connectionServers) {
			if (server.equals(new ConnectionServer(name, host, port))) {
				return server;
			}
		}
		return null;
	}

	public String deleteConnectionServer(ConnectionServer server) {
		synchronized (this) {
			if (!connectionServers.remove(server)) {
				return Messages.getString("AppInstance_31") + server.getName(); //$NON-NLS-1$
			}
		}
		return saveConnectionServers();
	}

	private IConnectionServerProvider getConnectionServerProvider() {
		List<Object> found = createExtensions(connectionServerProviderPoint);
		return found.isEmpty() ? null : (IConnectionServerProvider) found.get(0);
	}

	//
	// Extensions
	//

	/**
	 * @return the configuration elements contributed to the extension point, none when there is no
	 *         extension registry
	 */
	public IConfigurationElement[] refreshExtensions(String pointId) {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry == null) {
			return new IConfigurationElement[0];
		}
		return registry.getConfigurationElementsFor(pointId);
	}

	private List<Object> createExtensions(String pointId) {
		ArrayList<Object> created = new ArrayList<Object>();
		for (IConfigurationElement element : refreshExtensions(pointId)) {
			try {
				created.add(element.createExecutableExtension(classAttribute));
			} catch (Throwable e) {
				addConsoleMessage(e);
			}
		}
		return created;
	}

	private synchronized ArrayList<NavigationProvider> getProviders() {
		if (providers == null) {
			providers = new ArrayList<NavigationProvider>();
			for (Object extension : createExtensions(navigationProviderPoint)) {
				NavigationProvider provider = (NavigationProvider) extension;
				provider.initialise(this);
				providers.add(provider);
			}
		}
		return providers;
	}

	//
	// Navigation
	//

	/**
	 * Gathers every provider's items, keeps those of the type and containing the search text, and
	 * groups them: the all-systems group (by type), the connection server group and the user's
	 * groups. Listeners get the groups at once and again once the statuses have been tested.
	 * @param typeFilter a type name, or allNavigationItemTypes
	 * @param search text the full title must contain, ignoring case; "" for any
	 * @return the grouped items
	 */
	public ArrayList<NavigationItem> getNavigationItems(String typeFilter, String search) {
		ArrayList<NavigationItem> items = new ArrayList<NavigationItem>();
		ArrayList<NavigationItem> groups = new ArrayList<NavigationItem>();
		lastTypeFilter = typeFilter;
		lastSearch = search;

		for (NavigationProvider provider : getProviders()) {
			for (NavigationItem item : provider.getNavigationItems(false)) {
				item.setProvider(provider);
				if (item.getData() == null) {
					groups.add(item);
				} else if (!items.contains(item)) {
					items.add(item);
				}
			}
		}
		allItems = items;

		ArrayList<NavigationItem> grouped = new ArrayList<NavigationItem>();
		NavigationItem allSystems = new NavigationItem(allSystemsGroupCaption, null, null);
		allSystems.setGroup(true);
		NavigationItem serverGroup = new NavigationItem(connectionServerGroupCaption, connectionServerGroupCaption, null);
		serverGroup.setGroup(true);
		ArrayList<String> types = getAllNavigationItemTypes();
		Collections.sort(types);
		for (String type : types) {
			NavigationItem header = new NavigationItem(type, type, null);
			for (NavigationItem item : items) {
				if (type.equals(getItemType(item.getData())) && matches(item, typeFilter, search)) {
					header.addSubItem(item);
					if (ConnectionServer.class.isInstance(item.getData())) {
						serverGroup.addSubItem(item);
					}
				}
			}
			if (header.getSubItems().size() > 0) {
				allSystems.addSubItem(header);
			}
		}
		for (NavigationItem item : items) {
			allSystems.addUnfilteredSubItem(item);
		}
		grouped.add(allSystems);
		grouped.add(serverGroup);

		for (NavigationItem group : groups) {
			NavigationItem userGroup = new NavigationItem(group.getDisplayCaption(), null, null);
			userGroup.setGroup(true);
			userGroup.setProvider(group.getProvider());
			for (NavigationItem member : getUnfilteredGroupItems(group.getFullTitle())) {
				userGroup.addUnfilteredSubItem(member);
				if (matches(member, typeFilter, search)) {
					userGroup.addSubItem(member);
				}
			}
			grouped.add(userGroup);
		}

		notifyNavigationListeners(grouped);
		new NavigationItemStatusesThread(this, items, grouped).start();
		scheduleConnectionTests();
		return grouped;
	}

	private boolean matches(NavigationItem item, String typeFilter, String search) {
		if (!typeFilter.equals(allNavigationItemTypes) && !typeFilter.equals(getItemType(item.getData()))) {
			return false;
		}
		return item.getFullTitle().toLowerCase().contains(search.toLowerCase());
	}

	/**
	 * Builds the navigation again with the last type filter and search text.
	 */
	public void rebuildNavigationItems() {
		getNavigationItems(lastTypeFilter, lastSearch);
	}

	/**
	 * While connections are regularly tested, the navigation is rebuilt, and so tested, once the
	 * interval (in minutes) has passed.
	 */
	private synchronized void scheduleConnectionTests() {
		if (testTimer != null) {
			testTimer.cancel();
			testTimer = null;
		}
		if (regularlyTestingConnections()) {
			testTimer = new Timer(true);
			testTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					new RebuildNavigationThread(AppInstance.this).start();
				}
			}, getConnectionsTestInterval() * 60000L);
		}
	}

	public void notifyNavigationListeners(ArrayList<NavigationItem> groupedItems) {
		for (NavigationRebuildListener listener : rebuildListeners) {
			listener.navigationItemsChanged(groupedItems);
		}
	}

	public boolean isFirstTimeGettingStatuses() {
		return firstTimeGettingStatuses;
	}

	public void setFirstTimeGettingStatuses(boolean firstTime) {
		this.firstTimeGettingStatuses = firstTime;
	}

	public void addNavigationRebuildListener(NavigationRebuildListener listener) {
		rebuildListeners.add(listener);
	}

	public void removeNavigationRebuildListener(NavigationRebuildListener listener) {
		rebuildListeners.remove(listener);
	}

	/**
	 * @return every item of the providers, groups aside, as last gathered
	 */
	public ArrayList<NavigationItem> getAllItems() {
		return new ArrayList<NavigationItem>(allItems);
	}

	/**
	 * @return the names of the types of the items, a new list on each call
	 */
	public ArrayList<String> getAllNavigationItemTypes() {
		ArrayList<String> types = new ArrayList<String>();
		for (NavigationItem item : allItems) {
			String type = getItemType(item.getData());
			if (type != null && !types.contains(type)) {
				types.add(type);
			}
		}
		return types;
	}

	/**
	 * @return the navigation type name of the data, userGroupType for none
	 */
	public String getItemType(Object data) {
		if (data == null) {
			return userGroupType;
		}
		if (INavigationType.class.isInstance(data)) {
			return ((INavigationType) data).getNavigationTypeName();
		}
		return null;
	}

	public ArrayList<NavigationType> getUserCreatableNavigationTypes() {
		ArrayList<NavigationType> types = new ArrayList<NavigationType>();
		for (NavigationProvider provider : getProviders()) {
			types.addAll(provider.getUserCreatableNavigationTypes());
		}
		return types;
	}

	//
	// User groups
	//

	/**
	 * @return the user's groups, each over its live saved form
	 */
	public ArrayList<NavigationItem> getNavigationGroups() {
		ArrayList<NavigationItem> groups = new ArrayList<NavigationItem>();
		for (SerializableNavigationItem group : savedInstance.getNavigationGroups()) {
			groups.add(new NavigationItem(group));
		}
		return groups;
	}

	public String createNavigationGroup(String name) {
		if (name.length() == 0) {
			return Messages.getString("AppInstance_34"); //$NON-NLS-1$
		}
		if (name.equals(allSystemsGroupCaption) || name.equals(connectionServerGroupCaption) || findGroup(name) != null) {
			return Messages.getString("AppInstance_35") + name; //$NON-NLS-1$
		}
		SerializableNavigationItem group = new SerializableNavigationItem();
		group.setDisplayCaption(name);
		group.setFullTitle(name);
		group.setGroup(true);
		savedInstance.addNavigationGroup(group);
		return saveInstance();
	}

	public String deleteNavigationGroup(NavigationItem item) {
		SerializableNavigationItem group = findGroup(item.getDisplayCaption());
		if (group == null) {
			return Messages.getString("AppInstance_36") + item.getDisplayCaption(); //$NON-NLS-1$
		}
		savedInstance.getNavigationGroups().remove(group);
		return saveInstance();
	}

	/**
	 * The group's members become the items with the given full titles.
	 */
	public String adjustGroupItems(NavigationItem item, String[] memberFullTitles) {
		SerializableNavigationItem group = findGroup(item.getDisplayCaption());
		if (group == null) {
			return Messages.getString("AppInstance_36") + item.getDisplayCaption(); //$NON-NLS-1$
		}
		group.removeAllSubItems();
		for (String title : memberFullTitles) {
			NavigationItem member = findItem(title);
			if (member != null) {
				SerializableNavigationItem saved = new SerializableNavigationItem();
				saved.setDisplayCaption(member.getDisplayCaption());
				saved.setFullTitle(title);
				saved.setDataClassName(member.getDataClassName());
				group.addSubItem(saved);
			}
		}
		group.setGroup(true);
		return saveInstance();
	}

	/**
	 * @param groupFullTitle a group's full title, or allSystemsGroupCaption for every item
	 * @return the group's members, whatever the type filter and search text
	 */
	public ArrayList<NavigationItem> getUnfilteredGroupItems(String groupFullTitle) {
		if (groupFullTitle.equals(allSystemsGroupCaption)) {
			return getAllItems();
		}
		ArrayList<NavigationItem> members = new ArrayList<NavigationItem>();
		SerializableNavigationItem group = findGroup(groupFullTitle);
		if (group != null) {
			for (SerializableNavigationItem saved : group.getSubItems()) {
				NavigationItem member = findItem(saved.getFullTitle());
				if (member != null) {
					members.add(member);
				}
			}
		}
		return members;
	}

	/**
	 * @return the first item gathered last with the full title, null when there is none
	 */
	private NavigationItem findItem(String fullTitle) {
		for (NavigationItem item : allItems) {
			if (item.getFullTitle().equals(fullTitle)) {
				return item;
			}
		}
		return null;
	}

	private SerializableNavigationItem findGroup(String caption) {
		for (SerializableNavigationItem group : savedInstance.getNavigationGroups()) {
			if (group.getDisplayCaption().equals(caption)) {
				return group;
			}
		}
		return null;
	}

	//
	// Creating, editing and deleting navigation items
	//

	/**
	 * @return the first navigation item editor that can change or delete the item, otherwise the
	 *         first one; null when there is none
	 */
	public NavigationItemEditor getNavigationItemEditor(Environment environment, NavigationItem item) {
		NavigationItemEditor first = null;
		for (Object extension : createExtensions(navigationItemEditorPoint)) {
			NavigationItemEditor editor = (NavigationItemEditor) extension;
			editor.initialise(this, null, item, environment);
			if (editor.canChangeType() || editor.canDeleteType()) {
				return editor;
			}
			if (first == null) {
				first = editor;
			}
		}
		return first;
	}

	/**
	 * @return the item created, null when none was
	 */
	public Object createNavigationItem(NavigationType type) {
		for (Object extension : createExtensions(navigationItemEditorPoint)) {
			NavigationItemEditor editor = (NavigationItemEditor) extension;
			editor.initialise(this, type, null, null);
			if (editor.canCreateType()) {
				return editor.create();
			}
		}
		return null;
	}

	/**
	 * @param rebuild true to rebuild the navigation once the item was edited
	 */
	public boolean editNavigationItem(NavigationItem item, boolean rebuild) {
		NavigationItemEditor editor = getNavigationItemEditor(null, item);
		boolean done = editor != null && editor.canChangeType() && editor.edit(item);
		if (done && rebuild) {
			rebuildNavigationItems();
		}
		return done;
	}

	/**
	 * @param rebuild true to rebuild the navigation once the item was deleted
	 */
	public boolean deleteNavigationItem(NavigationItem item, boolean rebuild) {
		NavigationItemEditor editor = getNavigationItemEditor(null, item);
		boolean done = editor != null && editor.canDeleteType() && editor.delete(item);
		if (done && rebuild) {
			rebuildNavigationItems();
		}
		return done;
	}

	//
	// Menus
	//

	public ArrayList<MenuItem> getNavigationMenuItems(Environment environment) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		for (NavigationProvider provider : getProviders()) {
			items.addAll(provider.getNavigationMenuItems(environment));
		}
		return items;
	}

	public ArrayList<MenuItem> getContextMenuItems(Environment environment, Object sourceObject) {
		return getContextMenuItems(environment, sourceObject, null);
	}

	public ArrayList<MenuItem> getContextMenuItems(Environment environment, Object sourceObject, Object contextObject) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		for (NavigationProvider provider : getProviders()) {
			items.addAll(provider.getContextMenuItems(environment, sourceObject, contextObject));
		}
		return items;
	}

	public ArrayList<MenuItem> getFilterMenuItems(Environment environment, ListFilterHelper helper) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		for (NavigationProvider provider : getProviders()) {
			items.addAll(provider.getFilterMenuItems(environment, helper));
		}
		return items;
	}

	public ArrayList<MenuItem> getFindMenuItems(Environment environment, List<DisplayList.FindItem> findItems) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		for (NavigationProvider provider : getProviders()) {
			items.addAll(provider.getFindMenuItems(environment, findItems));
		}
		return items;
	}

	//
	// Focus, editors and what is kept for the next start
	//

	public void addNavigationFocusListener(NavigationFocusListener listener) {
		focusListeners.add(listener);
	}

	public void removeNavigationFocusListener(NavigationFocusListener listener) {
		focusListeners.remove(listener);
	}

	public void notifyNavigationFocusListeners(Object source) {
		for (NavigationFocusListener listener : focusListeners) {
			listener.setFocus(source);
		}
	}

	/**
	 * @param fullTitle the full title of the item whose editor has the focus; it is reopened last
	 */
	public void setFocusedItem(String fullTitle) {
		this.focusedItem = fullTitle;
	}

	/**
	 * Opens every object editor that can provide an editor for the source.
	 */
	public void openObjectEditors(Object source) {
		OpenItem openItem = new OpenItem(fullTitleOf(source));
		for (Object extension : createExtensions(objectEditorPoint)) {
			ObjectEditor editor = (ObjectEditor) extension;
			editor.initialise(this, source, null);
			if (editor.canProvideEditor()) {
				editor.openEditor();
				openItem.setEditor(editor.getClass().getName(), ""); //$NON-NLS-1$
			}
		}
		if (openItem.getEditorCount() > 0) {
			rememberOpenItem(openItem);
		}
	}

	private String fullTitleOf(Object source) {
		if (NavigationItem.class.isInstance(source)) {
			return ((NavigationItem) source).getFullTitle();
		}
		if (INavigationType.class.isInstance(source)) {
			return ((INavigationType) source).getFullTitle();
		}
		return String.valueOf(source);
	}

	private void rememberOpenItem(OpenItem openItem) {
		synchronized (openItems) {
			closeOpenItem(openItem.getSourceObjectFullTitle());
			openItems.add(openItem);
		}
	}

	/**
	 * Forgets the item whose editor the user closed, so it is not reopened at the next start.
	 * @param fullTitle the full title of the item
	 */
	public void closeOpenItem(String fullTitle) {
		synchronized (openItems) {
			for (int idx = openItems.size() - 1; idx >= 0; idx--) {
				if (openItems.get(idx).getSourceObjectFullTitle().equals(fullTitle)) {
					openItems.remove(idx);
				}
			}
		}
	}

	/**
	 * Keeps the items whose editors are open for the next start, the focused one last.
	 */
	public void saveOpenItems() {
		ArrayList<OpenItem> saved = new ArrayList<OpenItem>();
		OpenItem focused = null;
		synchronized (openItems) {
			for (OpenItem item : openItems) {
				if (item.getSourceObjectFullTitle().equals(focusedItem)) {
					focused = item;
				} else {
					saved.add(item);
				}
			}
		}
		if (focused != null) {
			saved.add(focused);
		}
		writeFile(openItemsFile, saved);
	}

	/**
	 * Opens again the editors of the items that were open when the instance last closed, and the
	 * comparator pages saved then.
	 */
	public void restorePriorOpenItems(Environment environment) {
		for (OpenItem prior : priorOpenItems) {
			NavigationItem item = findItem(prior.getSourceObjectFullTitle());
			if (item == null) {
				continue;
			}
			for (Object extension : createExtensions(objectEditorPoint)) {
				ObjectEditor editor = (ObjectEditor) extension;
				if (prior.getEditorAddress(editor.getClass().getName()) == null) {
					continue;
				}
				editor.initialise(this, item, environment);
				if (!editor.canProvideEditor()) {
					editor.initialise(this, item.getData(), environment);
				}
				if (editor.canProvideEditor()) {
					editor.openEditor(prior);
				}
			}
			rememberOpenItem(prior);
		}
		// Each comparator page saved when the workbench closed is shown again: a source without an
		// id makes the page restore one of the saved pages.
		int restored = 0;
		for (File saved : getUserFiles(savedComparatorPfx)) {
			ComparatorSource source = new ComparatorSource(saved.getName(), null);
			source.setId(-1 - restored++);
			openObjectEditors(source);
		}
	}

	public void saveExpandedNavigationItems(ArrayList<String> expandedItems) {
		writeFile(expandedItemsFile, new ArrayList<String>(expandedItems));
	}

	/**
	 * @return the tree paths that were expanded when the instance last closed
	 */
	public ArrayList<String> getPriorExpandedNavigationItems(Environment environment) {
		return priorExpandedItems;
	}

	//
	// Lists
	//

	public synchronized ListLayoutHelper getListLayoutHelper() {
		if (listLayoutHelper == null) {
			listLayoutHelper = new ListLayoutHelper(this);
			listLayoutHelper.loadAll();
		}
		return listLayoutHelper;
	}

	public void setListLayout(DisplayList list) {
		getListLayoutHelper().set(list);
	}

	public void saveListLayouts() {
		getListLayoutHelper().saveAll();
	}

	//
	// Comparator sources and saved displays
	//

	/**
	 * Gives the source the next id and keeps it among the open sources.
	 */
	public synchronized void registerComparatorSource(ComparatorSource source) {
		source.setId(nextComparatorSourceId++);
		openComparatorSources.add(source);
	}

	/**
	 * @return the registered or saved-display source with the id, null when there is none
	 */
	public synchronized ComparatorSource getComparatorSource(int id) {
		for (ComparatorSource source : openComparatorSources) {
			if (source.getId() == id) {
				return source;
			}
		}
		for (ComparatorSource source : savedDisplayComparatorSources) {
			if (source.getId() == id) {
				return source;
			}
		}
		return null;
	}

	public synchronized ArrayList<ComparatorSource> getOpenComparatorSources() {
		return new ArrayList<ComparatorSource>(openComparatorSources);
	}

	public synchronized ArrayList<ComparatorSource> getSavedDisplayComparatorSources() {
		return new ArrayList<ComparatorSource>(savedDisplayComparatorSources);
	}

	/**
	 * One source for each list of each saved display; a source retrieved before keeps its id.
	 */
	public void retrieveSavedDisplayComparatorSources() {
		ArrayList<ComparatorSource> sources = new ArrayList<ComparatorSource>();
		ISavedDisplayManager manager = getSavedDisplayManager();
		if (manager != null) {
			for (SavedDisplay display : manager.getAllSavedDisplays()) {
				for (String title : display.getComparatorSourceTitles()) {
					sources.add(new ComparatorSource(title, display));
				}
			}
		}
		synchronized (this) {
			// A source keeps the id it had, so pages already comparing it still find it.
			for (ComparatorSource source : sources) {
				source.setId(nextComparatorSourceId++);
				for (ComparatorSource earlier : savedDisplayComparatorSources) {
					if (earlier.getTitle().equals(source.getTitle())) {
						source.setId(earlier.getId());
					}
				}
			}
			savedDisplayComparatorSources = sources;
		}
	}

	public synchronized ISavedDisplayManager getSavedDisplayManager() {
		if (savedDisplayManager == null) {
			List<Object> found = createExtensions(savedDisplayManagerPoint);
			if (!found.isEmpty()) {
				savedDisplayManager = (ISavedDisplayManager) found.get(0);
				savedDisplayManager.setInstance(this);
			}
		}
		return savedDisplayManager;
	}

	/**
	 * @return the plain deserializer followed by those contributed
	 */
	public ArrayList<DisplayListDeserializer> getDisplayListDeserializers() {
		ArrayList<DisplayListDeserializer> deserializers = new ArrayList<DisplayListDeserializer>();
		deserializers.add(new DisplayListDeserializer());
		for (Object extension : createExtensions(deserializerPoint)) {
			if (extension.getClass() != DisplayListDeserializer.class) {
				deserializers.add((DisplayListDeserializer) extension);
			}
		}
		return deserializers;
	}
}
