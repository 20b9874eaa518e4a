/*
 * A stand-in for a crash-reporting kit, which can't be had here; the obfuscated names are exactly
 * as MainApplication calls them. Plain: a kit holds its core settings (none when made bare).
 */
package com.a.a;

import com.a.a.c.g;

public class a_2 {
	public g config;

	public static class a_3 {
		private g config;

		public a_3 a(g config) {
			this.config = config;
			return this;
		}

		public a_2 a() {
			a_2 kit = new a_2();
			kit.config = config;
			return kit;
		}
	}
}
