/*
 * Manages the container that page views live in: it attaches and detaches views, creates a
 * requested page with its view, and plays push and pop animations. A push slides outgoing views
 * out and incoming views in, mirrored when the type set by prepareTransition is TYPE_REVERSE. A
 * pop slides its views out to the right and brings the views of dependent pages in from the left.
 * Ending counts the running animations and runs the transition's end callback once all of them
 * have ended.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.ArrayList;

/**
 * Puts page views into the container, creates new pages' views and plays page transitions.
 */
public class Transitioner implements TransitionHost {
    /**
     * A transition type that slides the next transition the other way.
     */
    public static final int TYPE_REVERSE = 1;

    public final ViewGroup container;
    /**
     * Set by prepareTransition and read by each later startTransition; it is not reset after use.
     */
    public int transitionType;

    public Transitioner(ViewGroup container) {
        this.container = container;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    public void attachView(View view) {
        // Only a view with no parent is added; a view already in this group or in another one
        // stays where it is.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    public void detachView(View view) {
        // Removes only views that this container holds directly.
        if (view != null && view.getParent() == container) {
            container.removeView(view);
        }
    }

    public void prepareTransition(int transitionType) {
        this.transitionType = transitionType;
    }

    /**
     * Creates the request's page and its view on top of the container. A page that fails to come
     * up is destroyed again.
     */
    public boolean canApply(ChangeRequest request) {
        ScreenStackController.ScreenRecord record = request.record;
        // Both steps must succeed; a failure in either one destroys the record instead of leaving
        // it half created.
        if (!record.create(request) || record.createView(container) == null) {
            record.destroy();
            return false;
        }
        attachView(record.getView());
        return true;
    }

    public void startTransition(PushTransition transition) {
        boolean reverse = transitionType == TYPE_REVERSE;
        // Animations are built against the host's container when a host is given, else against
        // this one.
        ViewGroup parent = parentOf(transition.host);
        Ending ending = new Ending(transition.endCallback);
        if (transition.fromViews != null) {
            for (View view : transition.fromViews) {
                ending.play(view, reverse ? transition.factory.exitToRight(parent, view) : transition.factory.exitToLeft(parent, view));
            }
        }
        if (transition.toViews != null) {
            for (View view : transition.toViews) {
                ending.play(view, reverse ? transition.factory.enterFromLeft(parent, view) : transition.factory.enterFromRight(parent, view));
            }
        }
        // Drops the starting count; when nothing was played, the end callback runs right here.
        ending.started();
    }

    public void startPopTransition(PopTransition transition) {
        ViewGroup parent = parentOf(transition.host);
        Ending ending = new Ending(transition.endCallback);
        for (View view : transition.views) {
            ending.play(view, transition.factory.exitToRight(parent, view));
        }
        if (transition.dependents != null) {
            for (Lifecycle2 page : transition.dependents) {
                ending.play(page.getView(), transition.factory.enterFromLeft(parent, page.getView()));
            }
        }
        ending.started();
    }

    private ViewGroup parentOf(TransitionHost host) {
        return host != null ? host.getContainer() : container;
    }

    /**
     * Runs the end callback once the last animation has ended.
     */
    static final class Ending implements Animation.AnimationListener {
        final Runnable callback;
        /**
         * Starts at 1, so an animation that ends while others are still being started can't bring
         * the count to zero early; started() removes this extra count. E.g. two played animations
         * raise it to 3, started() lowers it to 2, and the second animation to end takes it to 0.
         */
        int running = 1;

        Ending(Runnable callback) {
            this.callback = callback;
        }

        void play(View view, Animation animation) {
            // A null view, or a factory that returns no animation, is skipped and not counted.
            if (view == null || animation == null) {
                return;
            }
            running++;
            animation.setAnimationListener(this);
            view.startAnimation(animation);
        }

        void started() {
            onAnimationEnd(null);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs the callback when the count reaches zero, whether the last end comes from an
            // animation or from started().
            if (--running == 0 && callback != null) {
                callback.run();
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public static class PushTransition {
        public final TransitionHost host;
        public final AnimationFactory factory;
        public final ArrayList<View> fromViews;
        public final ArrayList<View> toViews;
        public final Runnable endCallback;

        public PushTransition(TransitionHost host, AnimationFactory factory, ArrayList<View> fromViews, ArrayList<View> toViews, Runnable endCallback) {
            this.host = host;
            this.factory = factory;
            this.fromViews = fromViews;
            this.toViews = toViews;
            this.endCallback = endCallback;
        }
    }

    public static class PopTransition {
        public final TransitionHost host;
        public final AnimationFactory factory;
        public final ArrayList<Lifecycle2> dependents;
        public final ArrayList<View> views;
        public final Runnable endCallback;

        public PopTransition(TransitionHost host, AnimationFactory factory, ArrayList<Lifecycle2> dependents, ArrayList<View> views, Runnable endCallback) {
            this.host = host;
            this.factory = factory;
            this.dependents = dependents;
            this.views = views;
            this.endCallback = endCallback;
        }
    }
}
