/*
 * Wraps a lifecycle-aware dialog around a DialogDelegateImpl that owns the real content layout.
 * Content, view lookup, titles, menu invalidation and lifecycle calls all go to that one delegate,
 * which getDelegate creates lazily and every method shares. The constructor resolves the theme,
 * stores it on the delegate and calls the delegate's onCreate before any content is set. Key
 * events go through CalculatorSettings together with dialogHelper, and superDispatchKeyEvent gives
 * that path the base Dialog dispatch.
 */
package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.easy.currency.pro.R;

public abstract class DelegateDialog
  extends LifecycleDialog
  implements DialogListener
{
  public DialogDelegateImpl delegate;
  public final DelegateCallback dialogHelper = new DelegateCallback(this);
  
  public DelegateDialog(ContextThemeWrapper context, int themeResId)
  {
    // The base dialog receives the resolved id, so an argument of 0 becomes the theme's
    // dialogTheme resource before the superclass sees it.
    super(context, resolveDialogTheme(themeResId, context));
    DialogDelegate dialogDelegate = getDelegate();
    // The delegate gets the same resolved id as the superclass, and the local argument is replaced
    // only when it was 0.
    if (themeResId == 0) {
      themeResId = resolveDialogTheme(0, context);
    }
    ((DialogDelegateImpl)dialogDelegate).themeResId = themeResId;
    dialogDelegate.onCreate();
  }
  
  // A theme id of 0 falls back to the theme's dialogTheme attribute.
  private static int resolveDialogTheme(int themeResId, ContextThemeWrapper context)
  {
    if (themeResId == 0)
    {
      TypedValue value = new TypedValue();
      context.getTheme().resolveAttribute(R.attr.dialogTheme, value, true);
      themeResId = value.resourceId;
    }
    return themeResId;
  }
  
  @Override
  public final void addContentView(View view, ViewGroup.LayoutParams params)
  {
    // View tree owners are set up before any content is added, as in each setContentView overload.
    initViewTreeOwners();
    DialogDelegateImpl delegateImpl = (DialogDelegateImpl)getDelegate();
    // The sub-decor must exist before its android.R.id.content container is looked up. After the
    // view is added, the window callback is told that the content changed.
    delegateImpl.ensureSubDecor();
    ((ViewGroup)delegateImpl.subDecor.findViewById(android.R.id.content)).addView(view, params);
    delegateImpl.windowCallback.notifyContentChanged(delegateImpl.window.getCallback());
  }
  
  public final DialogDelegate getDelegate()
  {
    if (delegate == null)
    {
      DelegateFactory factory = DialogDelegate.defaultFactory;
      delegate = new DialogDelegateImpl(getContext(), getWindow(), this, this);
    }
    return delegate;
  }
  
  @Override
  public void dismiss()
  {
    super.dismiss();
    // The delegate is destroyed only after the base dismiss has run.
    getDelegate().onDestroy();
  }
  
  @Override
  public final boolean dispatchKeyEvent(KeyEvent event)
  {
    View decorView = getWindow().getDecorView();
    return CalculatorSettings.dispatchKeyEvent(dialogHelper, decorView, this, event);
  }
  
  @Override
  public final View findViewById(int id)
  {
    DialogDelegateImpl delegateImpl = (DialogDelegateImpl)getDelegate();
    // The sub-decor is built first, so a lookup made before any content is set still searches the
    // delegate's layout.
    delegateImpl.ensureSubDecor();
    return delegateImpl.window.findViewById(id);
  }
  
  @Override
  public final void invalidateOptionsMenu()
  {
    getDelegate().invalidateOptionsMenu();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The view factory is installed before super.onCreate runs, and the delegate's onCreate
    // follows it.
    getDelegate().installViewFactory();
    super.onCreate(savedInstanceState);
    getDelegate().onCreate();
  }
  
  @Override
  public final void onStop()
  {
    super.onStop();
    DialogDelegateImpl delegateImpl = (DialogDelegateImpl)getDelegate();
    delegateImpl.onStop();
    ActionBarHelper actionBar = delegateImpl.actionBar;
    if (actionBar != null) {
      // Once stopped, action bar animations are turned off, but only if the delegate has an action
      // bar.
      actionBar.setAnimationsEnabled(false);
    }
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    initViewTreeOwners();
    getDelegate().setContentView(layoutResId);
  }
  
  @Override
  public void setContentView(View view)
  {
    initViewTreeOwners();
    getDelegate().setContentView(view);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    initViewTreeOwners();
    getDelegate().setContentView(view, params);
  }
  
  @Override
  public final void setTitle(int titleId)
  {
    super.setTitle(titleId);
    // The base dialog gets the resource id, while the delegate receives the string resolved from
    // it.
    getDelegate().setTitle(getContext().getString(titleId));
  }
  
  @Override
  public void setTitle(CharSequence title)
  {
    super.setTitle(title);
    getDelegate().setTitle(title);
  }
  
  public final boolean superDispatchKeyEvent(KeyEvent event)
  {
    return super.dispatchKeyEvent(event);
  }
}
