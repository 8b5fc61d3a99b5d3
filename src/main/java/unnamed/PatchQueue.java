/*
 * Groups bundle patches that are applied together. Callers add patches and then call checkReady,
 * so that ready records whether every patch has state 4. They then call appendPatches, which
 * registers the group with AjxBundleManager. Unless the patch mode flag is 1, it also submits the
 * bundle and file names to the native patch list, and a failed submission cancels every patch.
 * dispatchAll and cancelItems act on each patch, and toString serializes them as a JSON array.
 */
package unnamed;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.jni.ajx3.platform.ackor.Parcel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchQueue {
    public List<BundlePatch> items = new ArrayList();
    /**
     * ready starts true, so appendPatches on a non-empty queue proceeds even if checkReady was
     * never called; checkReady overwrites it on each call.
     */
    public boolean ready = true;

    public void addItem(BundlePatch patch) {
        if (patch != null) {
            // Duplicates by equals are ignored, and so are nulls.
            if (!this.items.contains(patch)) {
                this.items.add(patch);
            }

        }
    }

    public boolean checkReady() {
        this.ready = true;
        // An empty queue is never ready, and a single patch in any state other than 4 makes the
        // whole group not ready.
        if (this.items.size() <= 0) {
            this.ready = false;
            return false;
        } else {
            Iterator iterator = this.items.iterator();

            while(iterator.hasNext()) {
                BundlePatch patch = (BundlePatch)iterator.next();
                if (patch.state != 4) {
                    this.ready = false;
                    break;
                }
            }

            return this.ready;
        }
    }

    public boolean appendPatches() {
        if (this.items.size() <= 0) {
            return true;
        } else if (!this.ready) {
            return false;
        } else {
            JSONArray patchArray = new JSONArray();
            boolean needStatInfo = false;
            boolean isEffect = false;
            Iterator iterator = this.items.iterator();

            while(iterator.hasNext()) {
                BundlePatch patch = (BundlePatch)iterator.next();
                if (patch != null) {
                    // Both flags are overwritten on every pass, so they end up holding the values
                    // of the last non-null patch: effect types 2 then 1 leave isEffect false.
                    needStatInfo = patch.needStat;
                    isEffect = patch.effectType == 2;
                    JSONObject patchObj = new JSONObject();

                    try {
                        patchObj.put("bundleName", patch.name);
                        patchObj.put("fileName", patch.fileName);
                    } catch (JSONException e) {
                        Logger2.logThrowable(e);
                    }

                    patchArray.put(patchObj);
                }
            }

            if (patchArray.length() <= 0) {
                return false;
            } else if (SaasConfigHolder.INSTANCE.isSaasMode() && isEffect) {
                return true;
            } else {
                AjxBundleManager.getInstance().getPendingEffectNames().add(patchArray.toString());
                // The live items list is added, not a copy, so a later cancelItems clear also
                // empties this registered group.
                AjxBundleManager.getInstance().getPatchGroups().add(this.items);
                if (FeatureFlags.getPatchMode() == 1) {
                    return true;
                } else {
                    Parcel patchList = AjxFileInfo.addPatchList(patchArray.toString());
                    // The parcel is rewound before the boolean at its start is read as the success
                    // flag.
                    patchList.reset();
                    boolean success = patchList.readBoolean();
                    // On failure every patch is cancelled, using the SaaS variant in SaaS mode,
                    // but the items stay in the queue, unlike with cancelItems.
                    if (!success) {
                        Iterator failedIterator = this.items.iterator();

                        while(failedIterator.hasNext()) {
                            BundlePatch patch = (BundlePatch)failedIterator.next();
                            if (SaasConfigHolder.INSTANCE.isSaasMode()) {
                                patch.cancelInSaasMode();
                            } else {
                                patch.cancel();
                            }
                        }

                        StatReporter.reportPatch(9, -1, " Append fail for inner error.", needStatInfo, AjxBundleManager.getInstance().sessionId);
                    }

                    return success;
                }
            }
        }
    }

    public void dispatchAll() {
        if (this.items.size() <= 0) {
            return;
        }

        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            BundlePatch patch = (BundlePatch)iterator.next();
            // Patches are dispatched in the order they were added.
            patch.dispatch();
        }
    }

    public boolean cancelItems() {
        if (this.items.size() <= 0) {
            return true;
        } else {
            Iterator iterator = this.items.iterator();

            while(iterator.hasNext()) {
                BundlePatch patch = (BundlePatch)iterator.next();
                if (SaasConfigHolder.INSTANCE.isSaasMode()) {
                    patch.cancelInSaasMode();
                } else {
                    patch.cancel();
                }
            }

            // The list is cleared after cancelling, so the queue is empty and a later
            // appendPatches returns true with nothing to do.
            this.items.clear();
            return true;
        }
    }

    @Override
    public String toString() {
        if (this.items.size() <= 0) {
            return "";
        } else {
            JSONArray array = new JSONArray();
            Iterator iterator = this.items.iterator();

            while(iterator.hasNext()) {
                BundlePatch patch = (BundlePatch)iterator.next();
                if (patch != null) {
                    JSONObject patchObj = patch.toJson();
                    if (patchObj != null) {
                        array.put(patchObj);
                    }
                }
            }

            // Patches whose toJson returns null are left out, and if none remain the result is an
            // empty string.
            return array.length() > 0 ? array.toString() : "";
        }
    }
}
