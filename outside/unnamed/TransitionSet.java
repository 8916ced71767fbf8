/*
 * Groups child Transitions and passes each setting and lifecycle call on to them. The children
 * either all start at once (playTogether) or run one after another. Settings applied to the set
 * are recorded as bits in flags (1 interpolator, 2 captureValues, 4 propagation, 8 epicenter
 * callback) along with their values, so addTransition can hand the same settings to children added
 * later. Each child's parent points back to this set. start attaches a ChildTransitionListener to
 * every child and records childCount before any child starts.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TransitionSet extends Transition {
   public ArrayList<Transition> transitions = new ArrayList<>();
   /**
    * When true, all children run together. When false, they are chained so that each one starts
    * when the previous one ends.
    */
   public boolean playTogether = true;
   public boolean started = false;
   // Bit set of settings applied to this set that are copied to transitions added later.
   public int flags = 0;
   /**
    * Set by start to the number of children.
    */
   public int childCount;
   // The epicenter callback set on this set, handed to transitions added later.
   public ColorHolder epicenterCallback;

   @Override
   public final void setDuration(long duration) {
      this.duration = duration;
      // A negative duration is stored on the set but not pushed to the children, and addTransition
      // skips it as well.
      if (duration >= 0L && this.transitions != null) {
         int size = this.transitions.size();

         for (int i = 0; i < size; ++i) {
            ((Transition)this.transitions.get(i)).setDuration(duration);
         }
      }
   }

   @Override
   public final Transition removeListener(TransitionListener listener) {
      super.removeListener(listener);
      // Returns this set so that calls can be chained.
      return this;
   }

   @Override
   public final void setEpicenterCallback(ColorHolder callback) {
      this.epicenterCallback = callback;
      this.flags |= 8;
      int size = this.transitions.size();

      for (int i = 0; i < size; ++i) {
         ((Transition)this.transitions.get(i)).setEpicenterCallback(callback);
      }

   }

   @Override
   public final void setInterpolator(TimeInterpolator interpolator) {
      this.applyInterpolator(interpolator);
   }

   @Override
   public final Transition clone() {
      TransitionSet copy = (TransitionSet)super.clone();
      // A new list replaces whatever list the copy received, so the copy and the original never
      // share children. Each cloned child is re-parented to the copy.
      copy.transitions = new ArrayList<>();
      int size = this.transitions.size();

      for (int i = 0; i < size; ++i) {
         Transition child = ((Transition)this.transitions.get(i)).clone();
         copy.transitions.add(child);
         child.parent = copy;
      }

      return copy;
   }

   @Override
   public final void setPropagation(TransitionPropagation propagation) {
      super.setPropagation(propagation);
      this.flags |= 4;
      if (this.transitions != null) {
         for (int i = 0; i < this.transitions.size(); ++i) {
            ((Transition)this.transitions.get(i)).setPropagation(propagation);
         }
      }

   }

   @Override
   public final void captureValues() {
      this.flags |= 2;
      int size = this.transitions.size();

      for (int i = 0; i < size; ++i) {
         ((Transition)this.transitions.get(i)).captureValues();
      }

   }

   @Override
   public final void recordValues(TransitionValues values) {
      int size = this.transitions.size();

      for (int i = 0; i < size; ++i) {
         ((Transition)this.transitions.get(i)).recordValues(values);
      }

   }

   @Override
   public final void setStartDelay(long startDelay) {
      // The delay is only stored here; createAnimators adds it to the children's own delays.
      this.startDelay = startDelay;
   }

   @Override
   public final String toStringWithIndent(String indent) {
      String result = super.toStringWithIndent(indent);

      // Each child is appended on its own line with two more spaces of indent, so nested sets
      // indent further at each level.
      for (int i = 0; i < this.transitions.size(); ++i) {
         StringBuilder builder = new StringBuilder(result);
         builder.append("\n");
         builder.append(((Transition)this.transitions.get(i)).toStringWithIndent(indent.concat("  ")));
         result = builder.toString();
      }

      return result;
   }

   // Adds a child and hands it the settings already applied to this set.
   public final void addTransition(Transition transition) {
      this.transitions.add(transition);
      transition.parent = this;
      // Duration is handed on only when it is non-negative, matching setDuration.
      long duration = this.duration;
      if (duration >= 0L) {
         transition.setDuration(duration);
      }

      if ((this.flags & 1) != 0) {
         transition.setInterpolator(this.interpolator);
      }

      if ((this.flags & 2) != 0) {
         transition.captureValues();
      }

      if ((this.flags & 4) != 0) {
         transition.setPropagation(this.propagation);
      }

      if ((this.flags & 8) != 0) {
         transition.setEpicenterCallback(this.epicenterCallback);
      }
   }

   @Override
   public final void createAnimators(ViewGroup sceneRoot, TransitionSceneRoot startValues, TransitionSceneRoot endValues, ArrayList startValuesList, ArrayList endValuesList) {
      long startDelay = this.startDelay;
      int size = this.transitions.size();

      for (int i = 0; i < size; ++i) {
         Transition child = (Transition)this.transitions.get(i);
         // With playTogether, every child gets the set's delay; in sequence, only the first child
         // does. Example: a set delay of 100 and a child delay of 50 give the child 150, and a
         // child with delay 0 gets 100.
         if (startDelay > 0L && (this.playTogether || i == 0)) {
            long childStartDelay = child.startDelay;
            if (childStartDelay > 0L) {
               child.setStartDelay(childStartDelay + startDelay);
            } else {
               child.setStartDelay(startDelay);
            }
         }

         child.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
      }

   }

   @Override
   public final void addTarget(View view) {
      // Children get the target first, then the view is added to the set's own target list.
      for (int i = 0; i < this.transitions.size(); ++i) {
         ((Transition)this.transitions.get(i)).addTarget(view);
      }

      this.targets.add(view);
   }

   @Override
   public final void removeTarget(View view) {
      super.removeTarget(view);
      int size = this.transitions.size();

      for (int i = 0; i < size; ++i) {
         ((Transition)this.transitions.get(i)).removeTarget(view);
      }

   }

   @Override
   public final void pause(ViewGroup sceneRoot) {
      super.pause(sceneRoot);
      int size = this.transitions.size();

      for (int i = 0; i < size; ++i) {
         ((Transition)this.transitions.get(i)).pause(sceneRoot);
      }

   }

   @Override
   public final void resume(ViewGroup sceneRoot) {
      super.resume(sceneRoot);
      int size = this.transitions.size();

      for (int i = 0; i < size; ++i) {
         ((Transition)this.transitions.get(i)).resume(sceneRoot);
      }

   }

   @Override
   public final void cancel() {
      super.cancel();
      int size = this.transitions.size();

      for (int i = 0; i < size; ++i) {
         ((Transition)this.transitions.get(i)).cancel();
      }

   }

   @Override
   public final void captureStartValues(TransitionValues values) {
      View view = values.view;
      // Nothing is captured unless the set itself targets the view. Each child that also targets
      // it captures values and is listed in targetedTransitions.
      if (this.isValidTarget(view)) {
         ArrayList<Transition> list = this.transitions;
         int size = list.size();

         for (int i = 0; i < size; ++i) {
            Transition child = list.get(i);
            if (child.isValidTarget(view)) {
               child.captureStartValues(values);
               values.targetedTransitions.add(child);
            }
         }
      }

   }

   @Override
   public final void captureEndValues(TransitionValues values) {
      View view = values.view;
      // Uses the same filtering as captureStartValues, applied to end values.
      if (this.isValidTarget(view)) {
         ArrayList<Transition> list = this.transitions;
         int size = list.size();

         for (int i = 0; i < size; ++i) {
            Transition child = list.get(i);
            if (child.isValidTarget(view)) {
               child.captureEndValues(values);
               values.targetedTransitions.add(child);
            }
         }
      }

   }

   public final void applyInterpolator(TimeInterpolator interpolator) {
      this.flags |= 1;
      if (this.transitions != null) {
         int size = this.transitions.size();

         for (int i = 0; i < size; ++i) {
            ((Transition)this.transitions.get(i)).setInterpolator(interpolator);
         }
      }

      // The interpolator is kept on the set alongside flag 1, so addTransition can pass it to
      // children added later.
      this.interpolator = (TimeInterpolator)interpolator;
   }

   @Override
   public final void start() {
      // With no children, the set reports start and end at once, so listeners still see a complete
      // run.
      if (this.transitions.isEmpty()) {
         this.notifyStart();
         this.notifyEnd();
      } else {
         ChildTransitionListener listener = new ChildTransitionListener();
         listener.transitionSet = this;
         int size = this.transitions.size();

         for (int i = 0; i < size; ++i) {
            ((Transition)this.transitions.get(i)).addListener(listener);
         }

         // childCount is set after the shared listener is attached and before any child is
         // started.
         this.childCount = this.transitions.size();
         if (!this.playTogether) {
            // Sequential mode: each child starts the next one when it ends.
            for (int i = 1; i < this.transitions.size(); ++i) {
               ((Transition)this.transitions.get(i - 1)).addListener(new ChildTransitionListener((Transition)this.transitions.get(i)));
            }

            // Example with children A, B and C: the end of A starts B, and the end of B starts C,
            // so only A is started here.
            Transition first = (Transition)this.transitions.get(0);
            if (first != null) {
               first.start();
            }
         } else {
            int count = this.transitions.size();

            for (int i = 0; i < count; ++i) {
               ((Transition)this.transitions.get(i)).start();
            }
         }
      }
   }
}
