/*
 * Builds the Mod Menu configuration screen for Quick Teams with Cloth Config. Each time Mod Menu
 * invokes the returned factory, the factory reads the current QuickTeamsConfig singleton and fills
 * one "General" category with ten entries: six toggles, one int field and three float fields. Each
 * entry has a default value, a tooltip and a save consumer bound to the matching setter on that
 * same config object. Numeric entries also carry min/max bounds. Saving runs cfg.save once, so the
 * values the setters wrote are persisted together.
 */
package com.evtera.cqt.client.config;

import com.evtera.cqt.client.QuickTeamsConfig;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Mod Menu integration entrypoint.
 */
@Environment(EnvType.CLIENT)
public final class CqtModMenuApi implements ModMenuApi {
    /**
     * Mod Menu calls the returned factory with the screen to go back to. The factory, not this
     * method, builds the screen, so nothing is read from the config until the screen is actually
     * opened.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> {
            // The singleton is fetched inside the lambda, so every opening shows the values held
            // at that moment rather than those from when the factory was created. Every save
            // consumer below writes back into this same instance.
            QuickTeamsConfig cfg = QuickTeamsConfig.getInstance();

            // The parent screen is where Cloth Config returns when the user closes or saves this
            // screen.
            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(class_2561.method_43470("Cobblemon Quick Teams"));

            // All ten entries are added to this single category, in the order they are added
            // below.
            ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
            // Entries made by this builder belong to this screen. Each entry's starting value is
            // read from cfg, while setDefaultValue is what Cloth Config's reset control restores.
            ConfigEntryBuilder eb = builder.entryBuilder();

            // 1) Left click toggle
            general.addEntry(eb.startBooleanToggle(class_2561.method_43470("Left Click to Load"), cfg.isAutoLoadOnTeamClick())
                    .setDefaultValue(QuickTeamsConfig.DEFAULT_AUTO_LOAD_ON_TEAM_CLICK)
                    .setTooltip(class_2561.method_43470("Left clicking a team button will load it right away. Turn this off to use the Load button instead."))
                    .setSaveConsumer(cfg::setAutoLoadOnTeamClick)
                    .build());

            // 2) Display teams by default
            general.addEntry(eb.startBooleanToggle(class_2561.method_43470("Display Teams by Default"), cfg.isDisplayTeamsByDefault())
                    .setDefaultValue(true)
                    .setTooltip(class_2561.method_43470("Shows team slots when the PC opens. Turn this off to keep them hidden until you press Save or Load."))
                    .setSaveConsumer(cfg::setDisplayTeamsByDefault)
                    .build());

            // 3) Show home box/slot in Team Details
            general.addEntry(eb.startBooleanToggle(class_2561.method_43470("Show Home Box/Slot in Team Details"), cfg.isShowHomePositionInTeamDetails())
                    .setDefaultValue(true)
                    .setTooltip(class_2561.method_43470("Displays each Pok\u00e9mon's home PC box and slot in the Team Details view."))
                    .setSaveConsumer(cfg::setShowHomePositionInTeamDetails)
                    .build());

            // 4) Return Pokemon to home slot (instead of first open slot)
            general.addEntry(eb.startBooleanToggle(class_2561.method_43470("Return Pok\u00e9mon to Home Box/Slot"), cfg.isReturnPokemonToHomeSlot())
                    .setDefaultValue(true)
                    .setTooltip(class_2561.method_43470("Puts party Pok\u00e9mon back in their saved PC slot when loading a team. Otherwise they go to the first open slot."))
                    .setSaveConsumer(cfg::setReturnPokemonToHomeSlot)
                    .build());

            // 5) Hide notifications
            general.addEntry(eb.startBooleanToggle(class_2561.method_43470("Hide Notifications"), cfg.isHideNotifications())
                    .setDefaultValue(false)
                    .setTooltip(class_2561.method_43470("Hides all Quick Teams notifications."))
                    .setSaveConsumer(cfg::setHideNotifications)
                    .build());

            // 6) Notification duration
            general.addEntry(eb.startIntField(class_2561.method_43470("Notification Duration (ms)"), cfg.getNotificationDurationMs())
                    .setDefaultValue(3000)
                    .setMin(500)
                    .setMax(15000)
                    .setTooltip(class_2561.method_43470("How long notifications stay on screen, in milliseconds."))
                    .setSaveConsumer(cfg::setNotificationDurationMs)
                    .build());

            // 7) UI scale
            general.addEntry(eb.startFloatField(class_2561.method_43470("Quick Teams UI Scale"), cfg.getQuickTeamsUiScale())
                    .setDefaultValue(0.75F)
                    .setMin(0.55F)
                    .setMax(1.35F)
                    .setTooltip(class_2561.method_43470("Adjusts the size of the Quick Teams panel. 1.0 is the default size."))
                    .setSaveConsumer(cfg::setQuickTeamsUiScale)
                    .build());

            // 8) Left-dock preference
            general.addEntry(eb.startBooleanToggle(class_2561.method_43470("Panel Docks to Left Side"), cfg.isPreferLeftDock())
                    .setDefaultValue(false)
                    .setTooltip(class_2561.method_43470("Places the panel on the left side of the PC instead of the right. If there is not enough room, the panel will minimize."))
                    .setSaveConsumer(cfg::setPreferLeftDock)
                    .build());

            // 9) Pokemon profile scale in Team Details
            general.addEntry(eb.startFloatField(class_2561.method_43470("Team Details Pok\u00e9mon Preview Scale"), cfg.getTeamDetailsPokemonProfileScale())
                    .setDefaultValue(17.0F)
                    .setMin(2.0F)
                    .setMax(32.0F)
                    .setTooltip(class_2561.method_43470("Changes how large Pok\u00e9mon models appear in Team Details. Useful for making smaller species easier to see."))
                    .setSaveConsumer(cfg::setTeamDetailsPokemonProfileScale)
                    .build());

            // 10) Pokemon profile vertical offset in Team Details
            general.addEntry(eb.startFloatField(class_2561.method_43470("Team Details Profile Vertical Offset"), cfg.getTeamDetailsPokemonProfileVerticalOffset())
                    .setDefaultValue(-17.0F)
                    .setMin(-36.0F)
                    .setMax(36.0F)
                    .setTooltip(class_2561.method_43470("Shifts the Pok\u00e9mon preview up or down inside Team Details cards."))
                    .setSaveConsumer(cfg::setTeamDetailsPokemonProfileVerticalOffset)
                    .build());

            // Cloth Config first runs each entry's save consumer, which only updates a field on
            // cfg, and then this runnable, which persists the whole config once rather than once
            // per setting.
            builder.setSavingRunnable(cfg::save);
            // Produces a fresh screen on every factory call. The numeric fields flag typed values
            // outside their min/max, e.g. a duration of 200 ms against the 500 minimum.
            return builder.build();
        };
    }
}
