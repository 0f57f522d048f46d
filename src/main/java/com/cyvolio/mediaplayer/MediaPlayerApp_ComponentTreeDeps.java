/*
 * Empty class with no members, state or behavior.
 */
package com.cyvolio.mediaplayer;

public final class MediaPlayerApp_ComponentTreeDeps {
}
