/*
 * Declares the Dagger component tree for the app: SingletonC at the root, ActivityRetainedC and
 * ServiceC beneath it, ActivityC and ViewModelC beneath ActivityRetainedC, FragmentC and ViewC
 * beneath ActivityC, and ViewWithFragmentC beneath FragmentC. Every parent-child link is made the
 * same way. A small builder module names the child in its subcomponents list and binds the child's
 * Builder to the matching Hilt builder interface, and the parent lists that module. The injector
 * interfaces a component implements decide which Android classes it fills in, so their
 * dependencies must be bound in that component or an ancestor.
 */
package com.cyvolio.mediaplayer;

import com.cyvolio.mediaplayer.di.AppModule;
import com.cyvolio.mediaplayer.di.AudiusModule;
import com.cyvolio.mediaplayer.player.PlaybackService_GeneratedInjector;
import com.cyvolio.mediaplayer.ui.PlayerViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;

import javax.inject.Singleton;

public final class MediaPlayerApp_HiltComponents {
  /**
   * The private constructor keeps this a holder for the nested types; it is never instantiated.
   */
  private MediaPlayerApp_HiltComponents() {
  }

  /**
   * FragmentC installs this module, which makes ViewWithFragmentC a child of each FragmentC
   * instance, so it sees every binding of its ancestors.
   */
  @Module(
      subcomponents = MediaPlayerApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * A request for ViewWithFragmentComponentBuilder receives this Builder; Dagger supplies the
     * implementation, so the method has no body.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(
        MediaPlayerApp_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Subcomponent
  @ViewScoped
  public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * ActivityC installs this module, so each FragmentC is created from, and shares bindings with,
   * one activity component.
   */
  @Module(
      subcomponents = MediaPlayerApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Without this binding, nothing would provide FragmentComponentBuilder and Dagger would report
     * a missing binding.
     */
    @Binds
    FragmentComponentBuilder bind(MediaPlayerApp_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * It installs the view-with-fragment builder module, and no other component does. It implements
   * that builder's entry point so a fragment's component can hand the builder out.
   */
  @Subcomponent(
      modules = MediaPlayerApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public static abstract class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * ActivityC installs this module, so ViewC is a child of the activity component rather than of
   * FragmentC.
   */
  @Module(
      subcomponents = MediaPlayerApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(MediaPlayerApp_HiltComponents.ViewC.Builder builder);
  }

  @Subcomponent
  @ViewScoped
  public static abstract class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * ActivityRetainedC installs this module, so each ViewModelC sits under the retained component,
   * not under ActivityC. It therefore cannot see bindings that exist only in ActivityC or its
   * children.
   */
  @Module(
      subcomponents = MediaPlayerApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(MediaPlayerApp_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * It holds the ViewModel factories module and PlayerViewModel_HiltModules.BindsModule. The same
   * holder's KeyModule is installed in ActivityRetainedC instead, so PlayerViewModel's setup is
   * split across two components.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          PlayerViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public static abstract class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Module(
      subcomponents = MediaPlayerApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(MediaPlayerApp_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * It implements MainActivity_GeneratedInjector, so MainActivity is filled in here. The
   * ExternalAudioImportBridge and CastManager that MainActivity_MembersInjector assigns must be
   * bound in this component or an ancestor. It also exposes the fragment and view builder entry
   * points that match its two builder modules.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public static abstract class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * SingletonC installs this module, making ActivityRetainedC the child of the root from which
   * both activities and ViewModels branch.
   */
  @Module(
      subcomponents = MediaPlayerApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        MediaPlayerApp_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * It adds the lifecycle and SavedStateHandle wrapper modules plus the builder modules for its
   * two children. Its entry points hand out the ActivityC builder and the retained lifecycle.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          PlayerViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public static abstract class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * SingletonC installs this module, so ServiceC is a direct child of the root and does not pass
   * through the activity branch.
   */
  @Module(
      subcomponents = MediaPlayerApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(MediaPlayerApp_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * It implements PlaybackService_GeneratedInjector, so PlaybackService is injected here. With no
   * modules of its own, its dependencies resolve against SingletonC's bindings or types Dagger can
   * build from their own injectable constructors.
   */
  @Subcomponent
  @ServiceScoped
  public static abstract class ServiceC implements PlaybackService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          AppModule.class,
          MediaPlayerApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          MediaPlayerApp_HiltComponents.ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          AudiusModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  @Singleton
  public static abstract class SingletonC implements MediaPlayerApp_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }
}
