/*
 * Holds the process-wide state that the rest of the app reads statically. onCreate stores the
 * instance and builds the NetComponent from the base_url string, then sets up the default
 * EventBus, Once, logging, push and analytics, in that order. fbAnalytics and facebookAnalytics
 * reach their loggers through instance, so they work only after onCreate has run. The flavor flags
 * are computed once, when the class loads, by comparing BuildConfig.FLAVOR with a fixed name;
 * since all the names differ, at most one flag is true in a build. Google Analytics trackers are
 * created on first request and cached per TrackerName.
 */
package com.bravevo.ecom;

import android.app.Application;

import com.bravevo.ecom.network.NetComponent;
import com.bravevo.ecom.utils.eventbus.MyEventBusIndex;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import org.greenrobot.eventbus.EventBus;

import java.util.EnumMap;

import jonathanfinerty.once.Once;
import timber.log.Timber;

/**
 * The application: builds the network component, installs the default EventBus with the generated index, and starts
 * Once, Timber, push and analytics. Kotlin reads both {@code App.instance} and {@code App.getInstance()}.
 */
public class App extends Application {

    /**
     * Keys of the tracker cache; each constant's name() is also the string passed to newTracker.
     */
    public enum TrackerName {
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /**
     * Null until onCreate runs; getInstance, fbAnalytics and facebookAnalytics all depend on it.
     */
    public static App instance;
    /**
     * Built in onCreate; BaseActivity reads it in a field initializer, so every activity must be
     * created after the application.
     */
    public static NetComponent netComponent;

    /**
     * Evaluated during static initialization: a build whose FLAVOR is "amarkt" gets true here and
     * false for every other flag below.
     */
    public static final boolean IsAmarktFlavor = isFlavor("amarkt");
    public static final boolean IsAykilicFlavor = isFlavor("aykilic");
    public static final boolean IsBalmarFlavor = isFlavor("balmar");
    public static final boolean IsBasgimpaFlavor = isFlavor("basgimpa");
    public static final boolean IsBeeGrossFlavor = isFlavor("beegross");
    public static final boolean IsBegendikFlavor = isFlavor("begendik");
    public static final boolean IsBravoFlavor = isFlavor("bravo");
    public static final boolean IsCanAvmFlavor = isFlavor("canavm");
    public static final boolean IsCanpolatlarFlavor = isFlavor("canpolatlar");
    public static final boolean IsCelikkayalarFlavor = isFlavor("celikkayalar");
    public static final boolean IsCergibozanlarFlavor = isFlavor("cergibozanlar");
    public static final boolean IsDevGrossFlavor = isFlavor("devgross");
    public static final boolean IsDuzgunFlavor = isFlavor("duzgun");
    public static final boolean IsEgesokFlavor = isFlavor("egesok");
    public static final boolean IsEkobaymarFlavor = isFlavor("ekobaymar");
    public static final boolean IsGozdeFlavor = isFlavor("gozde");
    public static final boolean IsGunFlavor = isFlavor("gun");
    public static final boolean IsIkiAgrossFlavor = isFlavor("ikiagross");
    public static final boolean IsJetGrossFlavor = isFlavor("jetgross");
    public static final boolean IsOliFlavor = isFlavor("oli");
    public static final boolean IsOzbesinFlavor = isFlavor("ozbesin");
    public static final boolean IsOzhanFlavor = isFlavor("ozhan");
    public static final boolean IsOzmarFlavor = isFlavor("ozmar");
    public static final boolean IsOzpasFlavor = isFlavor("ozpas");
    public static final boolean IsRammarFlavor = isFlavor("rammar");
    public static final boolean IsSariyerFlavor = isFlavor("sariyer");
    public static final boolean IsSekercilerFlavor = isFlavor("sekerciler");
    public static final boolean IsSeraFlavor = isFlavor("sera");
    public static final boolean IsShowFlavor = isFlavor("show");
    public static final boolean IsSnowyFlavor = isFlavor("snowy");
    public static final boolean IsTahtakaleFlavor = isFlavor("tahtakale");
    public static final boolean IsYunusFlavor = isFlavor("yunus");

    /**
     * Plain equals against the build constant, so the match is exact and case-sensitive.
     */
    private static boolean isFlavor(String name) {
        return BuildConfig.FLAVOR.equals(name);
    }

    /**
     * Filled lazily by getDefaultTracker, whose synchronized lock guards it.
     */
    private final EnumMap<TrackerName, Tracker> mTrackers = new EnumMap<>(TrackerName.class);
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mAppEventsLogger;

    public static App getInstance() {
        return instance;
    }

    /**
     * Dereferences instance, so calling it before onCreate has run throws NullPointerException.
     */
    public static FirebaseAnalytics fbAnalytics() {
        return instance.mFirebaseAnalytics;
    }

    public static AppEventsLogger facebookAnalytics() {
        return instance.mAppEventsLogger;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that the static accessors see this object once the services below start.
        instance = this;
        netComponent = new NetComponent(getString(R.string.base_url));
        try {
            // The generated index lets EventBus find subscriber methods without scanning classes
            // by reflection.
            EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
        } catch (Exception e) {
            // the default EventBus already exists (the application was created again in this process)
            Timber.e(e);
        }
        Once.initialise(this);
        // Plants the debug tree only once, so a second onCreate in the same process does not print
        // every log line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        OneSignal.startInit(this).init();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mAppEventsLogger = AppEventsLogger.newLogger(this);
    }

    /**
     * synchronized, so two threads asking for the same name cannot both create a tracker. The
     * first call for a name creates and stores the tracker, and later calls return the cached one.
     */
    public synchronized Tracker getDefaultTracker(TrackerName trackerName) {
        Tracker tracker = mTrackers.get(trackerName);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(trackerName.name());
            mTrackers.put(trackerName, tracker);
        }
        return tracker;
    }
}
