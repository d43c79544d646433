/*
 * Holds the name, cover, code and tag list for a new team as public fields with no accessors.
 * toString calls tags.toString(), so it throws NullPointerException unless tags has been set.
 */
package module.teamMoments.entity;

import java.io.Serializable;
import java.util.List;

public class CreateTeamEntity implements Serializable {
  public String teamName;
  public String teamCover;
  public String teamCode;
  public List<TeamTagEntity> tags;

  @Override
  public String toString() {
    return "CreateTeamEntity{" +
        "teamName='" + teamName + '\'' +
        ", teamCover='" + teamCover + '\'' +
        ", teamCode='" + teamCode + '\'' +
        ", tags=" + tags.toString() +
        '}';
  }
}
