/*
 * Tracks the current connection kind, APN name, Wi-Fi SSID and HTTP proxy in static volatile
 * fields and tells weakly held listeners when they change. updateNetworkState reads the active
 * NetworkInfo, rewrites the state under the class lock, and compares type, APN and SSID (ignoring
 * case) with the previous values. Only when they differ does it notify listeners, prune cleared
 * references and make sure the connectivity broadcast receiver is registered. That receiver reruns
 * the update on each broadcast, and isNetworkConnected also refreshes when the live status
 * disagrees with the cached flag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.AppInterfaces;
import com.amap.bundle.mapstorage.MapSharePreference;
import com.sharetrip.navisdk.utils.AdapterEnv;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class NetworkMonitor {
   public static ConnectivityManager connectivityManager;
   public static TelephonyManager telephonyManager;
   public static volatile WifiManager wifiManager;
   /**
    * Weak references keep registration from holding listeners alive; notification iterates over a
    * copy, so the list may change during a callback.
    */
   public static final List<WeakReference<NetworkMonitor.NetworkChangeListener>> listeners = Collections.synchronizedList(new ArrayList<>());
   public static final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
      @Override
      public final void onReceive(Context context, Intent intent) {
         NetworkMonitor.updateNetworkState(context);
      }
   };
   public static volatile NetworkMonitor.NetworkType2 networkType;
   public static volatile String apnName;
   public static volatile String ssid;
   public static volatile Pair<String, Integer> proxy;
   public static volatile boolean wifiActive;
   public static volatile boolean connected;
   public static volatile boolean receiverRegistered;
   public static Application application;
   public static volatile boolean firstWifiSaved;
   /**
    * Monitor for saveFirstWifiFlag; it is taken while the class lock is already held, because that
    * method runs inside updateNetworkState's synchronized block.
    */
   public static final Byte[] lock;

   static {
      networkType = NetworkMonitor.NetworkType2.NONE;
      apnName = "";
      ssid = "";
      proxy = null;
      wifiActive = false;
      connected = false;
      receiverRegistered = false;
      firstWifiSaved = false;
      lock = new Byte[0];
   }

   /**
    * The manager is cached from the application context; any failure is swallowed and yields null,
    * which the caller turns into an empty SSID.
    */
   @SuppressLint({"MissingPermission"})
   @Nullable
   public static WifiInfo getWifiInfo(@NonNull Context context) {
      WifiInfo info = null;
      try {
         if (wifiManager == null) {
            synchronized(NetworkMonitor.class) {
               if (wifiManager == null) {
                  wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
               }
            }
         }

         info = wifiManager.getConnectionInfo();
      } catch (Throwable e) {
      }

      return info;
   }

   /**
    * Maps the subtype to a generation; the telephony manager is fetched on API 24 and above, but
    * the subtype comes from networkInfo on every path. For example 13 gives G4 and 20 gives G5,
    * while an unlisted value such as 25 is reported through customHit with its number and returns
    * G5 because it exceeds 20; a negative value returns UNKNOWN.
    */
   public static NetworkMonitor.NetworkType2 resolveNetworkType(Context context, NetworkInfo networkInfo) {
      int i;
      if (Build.VERSION.SDK_INT >= 24) {
         if (telephonyManager == null) {
            telephonyManager = (TelephonyManager)context.getSystemService("phone");
         }

         if (null != telephonyManager) {
            i = networkInfo.getSubtype();
         } else {
            i = networkInfo.getSubtype();
         }
      } else {
         i = networkInfo.getSubtype();
      }

      switch(i) {
      case 0:
         return NetworkMonitor.NetworkType2.UNKNOWN;
      case 1:
      case 2:
      case 4:
      case 7:
      case 11:
      case 16:
         return NetworkMonitor.NetworkType2.G2;
      case 3:
      case 5:
      case 6:
      case 8:
      case 9:
      case 10:
      case 12:
      case 14:
      case 15:
      case 17:
         return NetworkMonitor.NetworkType2.G3;
      case 13:
      case 18:
      case 19:
         return NetworkMonitor.NetworkType2.G4;
      case 20:
         return NetworkMonitor.NetworkType2.G5;
      default:
         HashMap<String, String> networkClassMap = new HashMap<>();
         networkClassMap.put("client_network_class", String.valueOf(i));
         AppInterfaces.getBehaviorService().customHit("amap.network.0.B002", networkClassMap);
         return i > 20 ? NetworkMonitor.NetworkType2.G5 : NetworkMonitor.NetworkType2.UNKNOWN;
      }
   }

   public static void updateNetworkState(@Nullable Context context) {
      if (null == context) {
         new IllegalArgumentException("updateNetworkState fail, context is null.");
      } else {
         // Previous type, APN and SSID are captured so the comparison after the update can decide
         // whether listeners are notified.
         NetworkType2 previousNetworkType2 = networkType;
         String previousApnName = apnName;
         String previousSsid = ssid;
         boolean changed = false;

         try {
            // The read-and-rewrite runs under the class lock so concurrent updates cannot
            // interleave field writes; an exception leaves changed false, which suppresses
            // notification.
            synchronized(NetworkMonitor.class) {
               NetworkInfo networkInfo = getActiveNetworkInfo(context);
               if (networkInfo != null && networkInfo.isConnected()) {
                  connected = true;
                  // Type 0 takes the cellular path: generation from the subtype and APN class from
                  // the extra info, with SSID and proxy cleared.
                  if (networkInfo.getType() == 0) {
                     wifiActive = false;
                     networkType = resolveNetworkType(context, networkInfo);
                     apnName = "";
                     ssid = "";
                     proxy = null;
                     apnName = getApnType(networkInfo.getExtraInfo());
                  } else if (networkInfo.getType() == 1) {
                     wifiActive = true;
                     networkType = NetworkType2.WIFI;
                     apnName = "";
                     ssid = "";
                     proxy = null;
                     WifiInfo wifiInfo = getWifiInfo(context);
                     String ssidValue;
                     if (wifiInfo == null) {
                        ssidValue = "";
                     } else {
                        ssidValue = wifiInfo.getSSID();
                        if (ssidValue == null) {
                           ssidValue = "";
                        }
                     }

                     ssid = ssidValue;
                     Pair<String, Integer> newProxy = null;

                     try {
                        String proxyHost = System.getProperty("http.proxyHost");
                        if (!TextUtils.isEmpty(proxyHost)) {
                           String proxyPort = System.getProperty("http.proxyPort");
                           // A proxy is recorded only when both host and port are present; a
                           // non-numeric port throws NumberFormatException, which is caught and
                           // leaves the proxy null.
                           if (null != proxyPort) {
                              int port = Integer.parseInt(proxyPort);
                              newProxy = Pair.create(proxyHost, port);
                           }
                        }
                     } catch (NumberFormatException e) {
                     }

                     proxy = newProxy;
                     saveFirstWifiFlag();
                  } else {
                     // Any other connected type is stored as UNKNOWN, for which isWifiActive and
                     // isMobileNetwork fall back to the flags set here.
                     wifiActive = false;
                     networkType = NetworkType2.UNKNOWN;
                     apnName = "";
                     ssid = "";
                     proxy = null;
                  }
               } else {
                  connected = false;
                  wifiActive = false;
                  networkType = NetworkType2.NONE;
                  apnName = "";
                  ssid = "";
                  proxy = null;
               }

               // Moving from SSID "a" to "A" counts as unchanged because of the case-insensitive
               // compare, and a proxy change alone does not notify listeners.
               if (networkType == previousNetworkType2 && apnName.equalsIgnoreCase(previousApnName)
                     && ssid.equalsIgnoreCase(previousSsid)) {
                  changed = false;
               } else {
                  changed = true;
               }
            }
         } catch (Throwable e) {
         }

         if (changed) {
            // Each listener's exception is caught, so one failing listener does not stop the rest
            // from being called.
            Iterator<WeakReference<NetworkMonitor.NetworkChangeListener>> iterator = new ArrayList<>(listeners).iterator();

            while(iterator.hasNext()) {
               WeakReference<NetworkMonitor.NetworkChangeListener> ref = iterator.next();
               NetworkMonitor.NetworkChangeListener listener = ref.get();
               if (listener != null) {
                  try {
                     listener.onNetworkChanged(networkType);
                  } catch (Throwable e) {
                     Log.getStackTraceString(e);
                  }
               }
            }

            // drop listeners that have been garbage collected
            Iterator<WeakReference<NetworkMonitor.NetworkChangeListener>> cleanupIterator = new ArrayList<>(listeners).iterator();

            while(cleanupIterator.hasNext()) {
               WeakReference<NetworkMonitor.NetworkChangeListener> ref = cleanupIterator.next();
               if (ref.get() == null) {
                  listeners.remove(ref);
               }
            }

            try {
               networkType.getLabel();
               if (!networkType.isMobileNetwork()) {
                  networkType.isWifiActive();
               }
               // Registration triggers another updateNetworkState; that call finds no further
               // change, so it does not reach this point again.
               ensureReceiverRegistered();
               boolean usesProxy = networkType == NetworkType2.WIFI && null != proxy || networkType.isMobileNetwork() && apnName.contains("wap");
               if (usesProxy) {
                  if (null != networkType && (networkType != NetworkType2.WIFI || null == proxy) && networkType.isMobileNetwork() && null != apnName) {
                     apnName.contains("wap");
                  }

                  Pair<String, Integer> currentProxy = proxy;
                  if (currentProxy != null) {
                     String proxyHost = currentProxy.first;
                     Objects.toString(currentProxy.second);
                  }
               }
            } catch (Throwable e) {
            }
         }

      }
   }

   @Nullable
   public static NetworkInfo getActiveNetworkInfo(@NonNull Context context) {
      NetworkInfo info = null;
      try {
         if (connectivityManager == null) {
            synchronized(NetworkMonitor.class) {
               if (connectivityManager == null) {
                  connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
               }
            }
         }

         info = connectivityManager.getActiveNetworkInfo();
      } catch (Throwable e) {
      }

      return info;
   }

   /**
    * Does nothing when already registered or when no Application is available; after a
    * registration attempt, successful or not, the state is refreshed so cached values exist before
    * the first broadcast.
    */
   public static void ensureReceiverRegistered() {
      if (!receiverRegistered) {
         application = AdapterEnv.getApplication();
         if (null != application) {
            synchronized(NetworkMonitor.class) {
               if (!receiverRegistered) {
                  IntentFilter filter = new IntentFilter();
                  filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

                  try {
                     application.registerReceiver(networkReceiver, filter);
                     receiverRegistered = true;
                  } catch (Throwable e) {
                     receiverRegistered = false;
                  }
               }
            }

            updateNetworkState(application);
         }
      }
   }

   /**
    * Returns the live connection status rather than the cached flag; when the two disagree, for
    * instance after going offline before a broadcast arrives, the cached state is refreshed first.
    */
   public static boolean isNetworkConnected() {
      ensureReceiverRegistered();
      if (application == null) {
         application = AdapterEnv.getApplication();
      }

      NetworkInfo info = getActiveNetworkInfo(application);
      boolean isConnected;
      if (info != null) {
         isConnected = info.isConnected();
      } else {
         isConnected = false;
      }

      if (isConnected != connected) {
         updateNetworkState(application);
      }

      return isConnected;
   }

   /**
    * Writes has_wifi to the first_wifi preferences only if absent, then sets the flag so later
    * Wi-Fi updates skip the lock; if preference access throws, the flag stays false and the next
    * Wi-Fi update retries.
    */
   public static void saveFirstWifiFlag() {
      if (!firstWifiSaved) {
         synchronized(lock) {
            if (!firstWifiSaved) {
               try {
                  MapSharePreference preferences = new MapSharePreference("first_wifi");
                  if (!preferences.contains("has_wifi")) {
                     preferences.putBooleanValue("has_wifi", true);
                  }

                  firstWifiSaved = true;
               } catch (Throwable e) {
               }
            }

         }
      }
   }

   /**
    * Lower-cases the name and returns the first keyword found, checking the wap names before the
    * net names; for example "CMWAP:apn" gives "cmwap", and empty or unmatched names give
    * "unknown".
    */
   public static String getApnType(String apnName) {
      if (TextUtils.isEmpty(apnName)) {
         return "unknown";
      } else {
         apnName = apnName.toLowerCase(Locale.US);
         if (apnName.contains("cmwap")) {
            return "cmwap";
         } else if (apnName.contains("uniwap")) {
            return "uniwap";
         } else if (apnName.contains("3gwap")) {
            return "3gwap";
         } else if (apnName.contains("ctwap")) {
            return "ctwap";
         } else if (apnName.contains("cmnet")) {
            return "cmnet";
         } else if (apnName.contains("uninet")) {
            return "uninet";
         } else if (apnName.contains("3gnet")) {
            return "3gnet";
         } else {
            return apnName.contains("ctnet") ? "ctnet" : "unknown";
         }
      }
   }

   public interface NetworkChangeListener {
      void onNetworkChanged(NetworkMonitor.NetworkType2 type);
   }

   /**
    * toString yields the numeric code rather than the label, so string concatenation shows 4 for
    * WIFI and -1 for UNKNOWN.
    */
   public static enum NetworkType2 {
      UNKNOWN(-1, "UNKNOWN"),
      NONE(0, "NONE"),
      G2(1, "2G"),
      G3(2, "3G"),
      G4(3, "4G"),
      WIFI(4, "WIFI"),
      G5(5, "5G");

      public final int code;
      public final String label;

      private NetworkType2(int code, String label) {
         this.code = code;
         this.label = label;
      }

      @Override
      public String toString() {
         return String.valueOf(this.code);
      }

      public static NetworkMonitor.NetworkType2[] getAllTypes() {
         return new NetworkMonitor.NetworkType2[]{UNKNOWN, NONE, G2, G3, G4, WIFI, G5};
      }

      public String getLabel() {
         return this.label;
      }

      public boolean isWifiActive() {
         if (this == UNKNOWN) {
            return NetworkMonitor.wifiActive;
         } else {
            return this == WIFI;
         }
      }

      /**
       * UNKNOWN defers to the cached flags and counts as mobile whenever a network is connected
       * and Wi-Fi is not active, which covers both the other-type branch and cellular subtype 0.
       */
      public boolean isMobileNetwork() {
         if (this == UNKNOWN) {
            return NetworkMonitor.connected && !NetworkMonitor.wifiActive;
         } else {
            return this == G2 || this == G3 || this == G4 || this == G5;
         }
      }
   }
}
