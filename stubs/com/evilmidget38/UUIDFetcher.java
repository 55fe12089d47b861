// Stand-in for UUIDFetcher, which asks Mojang's profile service: gives the offline-mode UUID of a name.
package com.evilmidget38;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UUIDFetcher {

	public static UUID getUUIDOf(String name) throws Exception {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}
}
