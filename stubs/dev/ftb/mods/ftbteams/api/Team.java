// Stand-in for FTB Teams' Team, for compiling and testing only; the server has the real one.
package dev.ftb.mods.ftbteams.api;

public interface Team {

    boolean isServerTeam();
}
