/* Stand-in server: the endpoints of one area of the app (see StubServer). */
package stubserver;

class BrowseApi {

	static void register(StubServer s) {
	}
}
