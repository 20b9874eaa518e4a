/*
 * A stand-in for a crash-reporting kit's core settings, which can't be had here; the obfuscated
 * names are exactly as MainApplication calls them. Plain: a(boolean) says whether the kit is off.
 */
package com.a.a.c;

public class g {
	public final boolean disabled;

	g(boolean disabled) {
		this.disabled = disabled;
	}

	public static class a_2 {
		private boolean disabled;

		public a_2 a(boolean disabled) {
			this.disabled = disabled;
			return this;
		}

		public g a() {
			return new g(disabled);
		}
	}
}
