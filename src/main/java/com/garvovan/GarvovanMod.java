/*
 * Wires the mod's components together and drives them through the server lifecycle. onInitialize
 * builds the managers once and stores this instance in a static field, so other classes reach them
 * through getInstance and the getters. Work that needs a running server is deferred to lifecycle
 * callbacks. On starting, it loads config, database, cooldowns, messages, the economy choice and
 * the text format, then registers commands and starts the tick scheduler. On started, it creates
 * the Impactor economy if that was selected. On stopping, it tears down the scheduler, boss bars
 * and database.
 */
package com.garvovan;

import com.garvovan.command.DynamicCommandManager;
import com.garvovan.config.ConfigManager;
import com.garvovan.economy.EconomyProvider;
import com.garvovan.economy.ImpactorEconomyProvider;
import com.garvovan.economy.MockEconomyProvider;
import com.garvovan.events.EventListenerRegistry;
import com.garvovan.executor.ActionExecutor;
import com.garvovan.placeholder.PlaceholderManager;
import com.garvovan.scheduler.TickScheduler;
import com.garvovan.storage.DatabaseManager;
import com.garvovan.util.BossBarManager;
import com.garvovan.util.CooldownTracker;
import com.garvovan.util.Log;
import com.garvovan.util.MessageProvider;
import com.garvovan.util.TextFormatter;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point for the Garvovan mod.
 */
public class GarvovanMod implements ModInitializer {
    public static final String MOD_ID = "garvovan";
    /**
     * Shared logger, also reused by ConfigManager; its name is the bracketed tag shown in log
     * output.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("<Garvovan>");
    /**
     * Set at the start of onInitialize and null before that, so getInstance callers such as
     * ConfigManager.reload depend on initialization having run.
     */
    private static GarvovanMod INSTANCE;
    /**
     * Null until the SERVER_STARTING callback stores the server; ConfigManager.reload checks for
     * null before re-registering commands.
     */
    private MinecraftServer server;
    private ConfigManager configManager;
    private DynamicCommandManager commandManager;
    private DatabaseManager databaseManager;
    private TickScheduler tickScheduler;
    private PlaceholderManager placeholderManager;
    private ActionExecutor actionExecutor;
    private EventListenerRegistry eventRegistry;
    private CooldownTracker cooldownTracker;
    private BossBarManager bossBarManager;
    private MessageProvider messageProvider;
    /**
     * Stays null when the economy is disabled or unknown, and when Impactor is selected but not
     * yet or not at all available, so callers of getEconomyProvider must handle null.
     */
    private EconomyProvider economyProvider;

    public static GarvovanMod getInstance() {
        return INSTANCE;
    }

    @Override
    public void onInitialize() {
        // Assigned first so the singleton is already available to any component constructed below
        // that looks it up.
        INSTANCE = this;
        Log.info("Initializing Garvovan");
        tickScheduler = new TickScheduler();
        placeholderManager = new PlaceholderManager();
        configManager = new ConfigManager();
        databaseManager = new DatabaseManager();
        actionExecutor = new ActionExecutor(this);
        commandManager = new DynamicCommandManager(this);
        cooldownTracker = new CooldownTracker();
        bossBarManager = new BossBarManager();
        // Needs configManager constructed first, because the config directory path is computed in
        // the ConfigManager constructor; the messages themselves are not read until the server
        // starts.
        messageProvider = new MessageProvider(configManager.getConfigDir());
        this.economyProvider = null; // chosen once the server starts
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            this.server = server;
            // The config is loaded first, because the database reads its settings from it.
            configManager.load();
            databaseManager.initialize(server);
            // The cooldown tracker receives the database only after initialize has run on it.
            cooldownTracker.setDatabase(databaseManager);
            messageProvider.load();
            String providerType = configManager.getConfigData().getEconomy().getProvider();
            // The provider string selects the economy: "mock" builds a MockEconomyProvider on the
            // database initialized just above, while "impactor" leaves the field null until
            // SERVER_STARTED.
            switch (providerType) {
                case "mock":
                    economyProvider = new MockEconomyProvider(databaseManager);
                    Log.info("Economy provider: Mock (SQLite)");
                    break;
                case "impactor":
                    // The SERVER_STARTED handler sets it up, once the server has fully started.
                    economyProvider = null;
                    Log.info("Economy provider: Impactor (set up once the server has started)");
                    break;
                case "none":
                    economyProvider = null;
                    Log.info("Economy provider: None (disabled)");
                    break;
                default:
                    economyProvider = null;
                    Log.info("Economy provider: None (disabled) — unknown provider '{}'", providerType);
                    break;
            }
            String textFormat = configManager.getConfigData().getGeneral().getTextFormat();
            // Any value other than minimessage (case ignored), including a missing one, keeps
            // legacy & codes; for example "MiniMessage" enables MiniMessage and "legacy" does not.
            boolean useMm = "minimessage".equalsIgnoreCase(textFormat);
            TextFormatter.setUseMiniMessage(useMm);
            Log.info("Text format: {}", useMm ? "MiniMessage" : "Legacy (& codes)");
            // Commands and the scheduler start last, once config, messages, economy and text
            // format are in place.
            commandManager.registerAll(server);
            tickScheduler.start(server);
        });
        // The Impactor economy is set up only after the server has fully started
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Only the impactor choice is acted on here, since the other providers were settled in
            // SERVER_STARTING. A failed construction is logged and leaves the economy disabled
            // rather than stopping startup.
            String providerType = configManager.getConfigData().getEconomy().getProvider();
            if ("impactor".equals(providerType)) {
                try {
                    economyProvider = new ImpactorEconomyProvider();
                    Log.info("Economy provider: Impactor (via reflection)");
                } catch (Exception e) {
                    Log.warn("Impactor economy requested but not available: {}", e.getMessage());
                    economyProvider = null;
                }
            }
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Teardown reverses startup: the tick scheduler, started last, is stopped first, and
            // the database, initialized first, is shut down last.
            tickScheduler.stop();
            bossBarManager.clearAll();
            databaseManager.shutdown();
        });
        // Event listeners are registered during initialization rather than on server start, so
        // they are in place before any lifecycle callback runs.
        eventRegistry = new EventListenerRegistry(this);
        eventRegistry.register();
        Log.info("Garvovan initialized successfully.");
    }

    public MinecraftServer getServer() { return server; }
    public ConfigManager getConfigManager() { return configManager; }
    public DynamicCommandManager getCommandManager() { return commandManager; }
    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public TickScheduler getTickScheduler() { return tickScheduler; }
    public PlaceholderManager getPlaceholderManager() { return placeholderManager; }
    public ActionExecutor getActionExecutor() { return actionExecutor; }
    public CooldownTracker getCooldownTracker() { return cooldownTracker; }
    public BossBarManager getBossBarManager() { return bossBarManager; }
    public MessageProvider getMessageProvider() { return messageProvider; }
    public EconomyProvider getEconomyProvider() { return economyProvider; }
    /**
     * Lets other code replace or clear the economy at runtime; the lifecycle callbacks above set
     * it again on the next server start.
     */
    public void setEconomyProvider(EconomyProvider provider) { this.economyProvider = provider; }
}
