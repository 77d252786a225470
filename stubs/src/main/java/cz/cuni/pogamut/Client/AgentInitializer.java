/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

/** How the bot wants to be spawned; the server reads it at the first spawn only. */
public class AgentInitializer {

    /** null lets the server choose the team with fewer players. */
    public Integer team;
    public int skill = 2;
    /** Kept as asked; the stand-in server spawns and respawns every bot by itself. */
    public boolean manualSpawn;
    /** null lets the server name the bot; else the server adds the player's ID to keep it unique. */
    public String name;

    public void setName(String name) {
        this.name = name;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public void setBotSkillLevel(int skill) {
        this.skill = skill;
    }

    public Integer getTeam() {
        return team;
    }

    public int getBotSkillLevel() {
        return skill;
    }

    public void setManualSpawn(boolean manualSpawn) {
        this.manualSpawn = manualSpawn;
    }
}
