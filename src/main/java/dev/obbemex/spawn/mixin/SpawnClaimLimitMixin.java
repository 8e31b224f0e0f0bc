package dev.obbemex.spawn.mixin;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server teams normally get unlimited FTB Chunks claims. The spawn team
 * specifically is capped to {@value #SPAWN_MAX_CLAIMS} claimed chunks and
 * {@value #SPAWN_MAX_FORCE} force-loaded chunks, and server-team status does
 * not lift the cap for it.
 */
@Mixin(targets = "dev.ftb.mods.ftbchunks.data.ChunkTeamDataImpl", remap = false)
public abstract class SpawnClaimLimitMixin {

    private static final int SPAWN_MAX_CLAIMS = 1000;
    private static final int SPAWN_MAX_FORCE = 25;

    @Shadow public abstract Team getTeam();

    @Shadow public abstract UUID getTeamId();

    @Unique
    private boolean obbemex$isSpawn() {
        var team = getTeam();
        // UUID.toString() gives the lowercase form, so this literal must stay lowercase to match.
        // The server-team check runs first and skips the id comparison for other teams.
        return team.isServerTeam() && getTeamId().toString().equals("b3d000a3-64bf-4efd-9a96-b9ed4239cfd8");
    }

    /**
     * Skip the unlimited-claims shortcut in claim() and forceLoad() for the spawn team.
     * require=2 and allow=2 demand exactly two patched call sites.
     */
    @Redirect(
            method = {"claim", "forceLoad"},
            at = @At(value = "INVOKE", target = "Ldev/ftb/mods/ftbteams/api/Team;isServerTeam()Z"),
            remap = false,
            require = 2,
            allow = 2
    )
    private boolean obbemex$noUnlimitedSpawnClaims(Team team) {
        // Calling isServerTeam() here and in obbemex$isSpawn() does not recurse, because only the
        // call sites in claim and forceLoad are redirected.
        return team.isServerTeam() && !obbemex$isSpawn();
    }

    /**
     * Runs at RETURN, so it replaces whatever limit the original computed for the spawn team.
     */
    @Inject(method = "getMaxClaimChunks", at = @At("RETURN"), cancellable = true, remap = false)
    private void obbemex$spawnClaimLimit(CallbackInfoReturnable<Integer> cir) {
        if (obbemex$isSpawn()) cir.setReturnValue(SPAWN_MAX_CLAIMS);
    }

    @Inject(method = "getMaxForceLoadChunks", at = @At("RETURN"), cancellable = true, remap = false)
    private void obbemex$spawnForceLimit(CallbackInfoReturnable<Integer> cir) {
        if (obbemex$isSpawn()) cir.setReturnValue(SPAWN_MAX_FORCE);
    }
}
