package unnamed;

import com.valdevia.photograph.LaunchCameraAndGalleryPage;

/**
 * Sets up the camera-and-gallery page once its views exist.
 */
public class CameraGalleryPresenter extends BasePresenter {
    public final LaunchCameraAndGalleryPage page;

    public CameraGalleryPresenter(LaunchCameraAndGalleryPage page) {
        this.page = page;
    }

    @Override
    public void onPageCreated() {
        page.setupPage();
    }
}
