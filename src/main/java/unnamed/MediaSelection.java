/*
 * Tracks an ordered set of picked media items, plus a collectionType code saying whether the set
 * holds images, videos or both. That code sets the item limit and decides whether mixing kinds is
 * refused. The constructor does not create selectedItems, so restoreState or a direct assignment
 * must run before any other method uses it. checkSelectable is the check to run before addItem.
 * addItem and removeItem keep collectionType in step with the set, and saveState and
 * createStateBundle write the two Bundle keys that restoreState reads back.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.renvibex.videorecorder.R;
import com.renvibex.videorecorder.common.entity.IncapableCause;
import com.renvibex.videorecorder.common.entity.MultiMedia;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MediaSelection {
  public final Context context;
  /**
   * Insertion order matters: checkedNumOf and the list, Uri, path and Bundle exports all follow
   * it, and restoreState builds a LinkedHashSet in each branch that assigns this field.
   */
  public Set<MultiMedia> selectedItems;
  // 0 = empty, 1 = images only, 2 = videos only, 3 = mixed
  public int collectionType = 0;

  public MediaSelection(Context context) {
    this.context = context;
  }

  // 1-based position of the item in the selection, or Integer.MIN_VALUE if not selected
  public int checkedNumOf(MultiMedia multiMedia) {
    // Copying to a list gives each item an index in iteration order, so the third item added has
    // indexOf 2 and returns 3.
    int indexOf = new ArrayList<>(this.selectedItems).indexOf(multiMedia);
    if (indexOf == -1) {
      return Integer.MIN_VALUE;
    }
    return indexOf + 1;
  }

  public boolean isSelectionFull() {
    // The limit follows the current collectionType through getMaxCount, so an images-only
    // selection is full when its size equals the config's screenOrientation value.
    return this.selectedItems.size() == getMaxCount();
  }

  public List<MultiMedia> getSelectedItems() {
    return new ArrayList<>(this.selectedItems);
  }

  public void restoreState(Bundle bundle, boolean selectionFull) {
    Set<MultiMedia> set;
    // With no Bundle the selection starts empty and collectionType keeps its current value. With a
    // Bundle that lacks the list, selectedItems is left as it was, but collectionType is still
    // read and defaults to 0.
    if (bundle == null) {
      this.selectedItems = new LinkedHashSet<>();
    } else {
      ArrayList<MultiMedia> parcelableArrayList = bundle.getParcelableArrayList("state_selection");
      if (parcelableArrayList != null) {
        if (selectionFull) {
          this.selectedItems = new LinkedHashSet<>();
          set = this.selectedItems;
          set.addAll(parcelableArrayList);
        } else {
          this.selectedItems = new LinkedHashSet<>(parcelableArrayList);
        }
      }
      this.collectionType = bundle.getInt("state_collection_type", 0);
    }
  }

  /**
   * Checks run in this order: a full selection reports the over-count message with the limit, then
   * a kind clash is reported, and only then does MediaChecker run its own per-item check.
   */
  public IncapableCause checkSelectable(MultiMedia multiMedia) {
    if (isSelectionFull()) {
      int maxCount = getMaxCount();
      String string;
      try {
        string = this.context.getResources().getString(R.string.error_over_count, Integer.valueOf(maxCount));
      } catch (Resources.NotFoundException | NoClassDefFoundError unused) {
        string = this.context.getString(R.string.error_over_count, Integer.valueOf(maxCount));
      }
      return new IncapableCause(string);
    }
    if (isTypeConflict(multiMedia)) {
      return new IncapableCause(this.context.getString(R.string.error_type_conflict));
    }
    return MediaChecker.check(this.context, multiMedia);
  }

  /**
   * Writes the same two keys as saveState into a new Bundle, for restoreState to read.
   */
  public Bundle createStateBundle() {
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("state_selection", new ArrayList<>(this.selectedItems));
    bundle.putInt("state_collection_type", this.collectionType);
    return bundle;
  }

  public boolean addItem(MultiMedia multiMedia) {
    // Throws rather than returning false on a kind clash, so callers are expected to run
    // checkSelectable first.
    if (isTypeConflict(multiMedia)) {
      throw new IllegalArgumentException("Can't select images and videos at the same time.");
    }
    boolean add = this.selectedItems.add(multiMedia);
    // Only a newly added item changes collectionType, and a duplicate returns false and leaves it
    // alone. For example, 0 plus an image gives 1, and 1 plus a video gives 3, which can only
    // happen when the config flag turns isTypeConflict off.
    if (add) {
      int i = this.collectionType;
      if (i == 0) {
        if (multiMedia.isImage()) {
          this.collectionType = 1;
        } else if (multiMedia.isVideo()) {
          this.collectionType = 2;
        }
      } else if (i == 1) {
        if (multiMedia.isVideo()) {
          this.collectionType = 3;
        }
      } else if (i == 2 && multiMedia.isImage()) {
        this.collectionType = 3;
      }
    }
    return add;
  }

  public int getCount() {
    return this.selectedItems.size();
  }

  public boolean removeItem(MultiMedia multiMedia) {
    boolean remove = this.selectedItems.remove(multiMedia);
    if (remove) {
      // Removing the last item resets the type to 0 so the next pick can be either kind. Otherwise
      // the type stays as it was, even if only one kind remains.
      if (this.selectedItems.size() == 0) {
        this.collectionType = 0;
      } else if (this.collectionType == 3) {
        getMaxCount();
      }
    }
    return remove;
  }

  public List<Uri> getUris() {
    List<Uri> arrayList = new ArrayList<>();
    for (MultiMedia multiMedia : this.selectedItems) {
      // Each item adds its preferred Uri when it has one and its original Uri otherwise, so the
      // result has one entry per item in selection order.
      if (multiMedia.getPreferredUri() != null) {
        arrayList.add(multiMedia.getPreferredUri());
      } else {
        arrayList.add(multiMedia.getUri());
      }
    }
    return arrayList;
  }

  public boolean isSelected(MultiMedia multiMedia) {
    return this.selectedItems.contains(multiMedia);
  }

  public void saveState(Bundle bundle) {
    bundle.putParcelableArrayList("state_selection", new ArrayList<>(this.selectedItems));
    bundle.putInt("state_collection_type", this.collectionType);
  }

  public void setItems(ArrayList<MultiMedia> arrayList, int i) {
    // An empty list forces type 0 whatever i is, and otherwise i is taken as given without being
    // checked against the items.
    if (arrayList.size() == 0) {
      this.collectionType = 0;
    } else {
      this.collectionType = i;
    }
    // Clears and refills the existing set in place, so selectedItems must already exist.
    Set<MultiMedia> set = this.selectedItems;
    set.clear();
    set.addAll(arrayList);
  }

  /**
   * Type 1 is limited by the config's screenOrientation value and type 2 by its gridSpan value.
   * Types 0 and 3 use the sum of the two, so values of 9 and 1 give 10.
   */
  public final int getMaxCount() {
    SelectionConfig instance = SelectionConfig.getInstance();
    int i = this.collectionType;
    if (i == 1) {
      return instance.screenOrientation;
    }
    if (i == 2) {
      return instance.gridSpan;
    }
    return instance.screenOrientation + instance.gridSpan;
  }

  public List<String> getSelectedPaths() {
    List<String> arrayList = new ArrayList<>();
    for (MultiMedia multiMedia : this.selectedItems) {
      if (multiMedia.getPreferredUri() != null) {
        // Uses the same preferred-then-original choice as getUris, and PathResolver turns each Uri
        // into a path string.
        arrayList.add(PathResolver.getPath(this.context, multiMedia.getPreferredUri()));
      } else {
        arrayList.add(PathResolver.getPath(this.context, multiMedia.getUri()));
      }
    }
    return arrayList;
  }

  public final boolean isTypeConflict(MultiMedia multiMedia) {
    // Conflicts arise only while the config's selectionEnabled flag is true. A mixed selection (3)
    // then refuses further items of either kind, and an empty one (0) accepts both.
    if (AppConfig.getInstance().selectionEnabled) {
      if (multiMedia.isImage() && (this.collectionType == 2 || this.collectionType == 3)) {
        return true;
      }
      if (multiMedia.isVideo() && (this.collectionType == 1 || this.collectionType == 3)) {
        return true;
      }
    }
    return false;
  }
}
