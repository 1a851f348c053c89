package tribe;

/**
 * One tribe member as listed by the members reply.
 */
public class TribeMember {

	private String nick;
	private String uid;
	private String role;

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
