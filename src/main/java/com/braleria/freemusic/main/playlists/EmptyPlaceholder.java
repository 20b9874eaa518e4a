/*
 * A package-private class with no fields, methods or constructors declared.
 */
package com.braleria.freemusic.main.playlists;

class EmptyPlaceholder {}
