/*
 * Tests the spawn claim limit mixin without a running game: each case subclasses the mixin with a
 * fixed team and id, then invokes its handlers reflectively. Limit handlers get a callback seeded
 * with the computed value, and the test checks the value left in it afterwards. The spawn id on a
 * server team raises the value; the other pairings leave it unchanged.
 */
package dev.obbemex.spawn.mixin;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.ftb.mods.ftbteams.api.Team;

import java.io.InputStreamReader;
import java.util.UUID;

import org.junit.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Calls the mixin's handlers the way the woven ChunkTeamDataImpl calls them. */
public class SpawnClaimLimitMixinTest {

    private static final UUID SPAWN = UUID.fromString("b3d000a3-64bf-4efd-9a96-b9ed4239cfd8");

    /**
     * Team has one method, so a lambda fixes isServerTeam, while getTeamId returns the given id.
     */
    private static SpawnClaimLimitMixin data(boolean serverTeam, UUID id) {
        return new SpawnClaimLimitMixin() {
            public Team getTeam() {
                return () -> serverTeam;
            }

            public UUID getTeamId() {
                return id;
            }
        };
    }

    private static Object call(SpawnClaimLimitMixin data, String handler, Object arg) throws Exception {
        // A Team argument selects the handler overload that takes Team, and anything else selects
        // the one that takes CallbackInfoReturnable.
        var method = SpawnClaimLimitMixin.class.getDeclaredMethod(handler, arg instanceof Team ? Team.class : CallbackInfoReturnable.class);
        method.setAccessible(true);
        return method.invoke(data, arg);
    }

    /** What a limit getter returns when FTB Chunks computed {@code computed}. */
    private static int limit(SpawnClaimLimitMixin data, String handler, int computed) throws Exception {
        // The callback is seeded with the computed value, and getReturnValue reads whatever the
        // handler left; for example, 500 becomes 1000 for the spawn team.
        CallbackInfoReturnable<Integer> cir = new CallbackInfoReturnable<>(handler, true, computed);
        call(data, handler, cir);
        return cir.getReturnValue();
    }

    private static JsonObject resource(String name) {
        return new JsonParser().parse(new InputStreamReader(ClassLoader.getSystemResourceAsStream(name))).getAsJsonObject();
    }

    @Test
    public void modRegistersTheMixin() {
        // The first mixins entry of fabric.mod.json names the config resource, and that config's
        // package plus its first mixin must equal this class's name.
        JsonObject config = resource(resource("fabric.mod.json").getAsJsonArray("mixins").get(0).getAsString());
        assertEquals(SpawnClaimLimitMixin.class.getName(),
                config.get("package").getAsString() + "." + config.getAsJsonArray("mixins").get(0).getAsString());
    }

    @Test
    public void spawnTeamClaimsAreCapped() throws Exception {
        assertEquals(false, call(data(true, SPAWN), "obbemex$noUnlimitedSpawnClaims", (Team) () -> true));
        assertEquals(1000, limit(data(true, SPAWN), "obbemex$spawnClaimLimit", 500));
    }

    @Test
    public void spawnTeamForceLoadsAreCapped() throws Exception {
        assertEquals(25, limit(data(true, SPAWN), "obbemex$spawnForceLimit", 10));
    }

    @Test
    public void otherTeamsKeepTheirLimits() throws Exception {
        // These are a server team with another id and a non-server team with the spawn id; neither
        // alone triggers the caps.
        for (SpawnClaimLimitMixin other : new SpawnClaimLimitMixin[] {data(true, UUID.randomUUID()), data(false, SPAWN)}) {
            // The handler should return the team's own isServerTeam, which is true for the first
            // case and false for the second.
            assertEquals(other.getTeam().isServerTeam(), call(other, "obbemex$noUnlimitedSpawnClaims", other.getTeam()));
            assertEquals(7, limit(other, "obbemex$spawnClaimLimit", 7));
            assertEquals(3, limit(other, "obbemex$spawnForceLimit", 3));
        }
    }
}
