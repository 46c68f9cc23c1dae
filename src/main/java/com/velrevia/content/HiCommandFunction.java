/*
 * Answers whether a command id is enabled by reading one bit of the s32Function byte array in the
 * HI_P2P_FUNCTION given to setCmdfunction. The command's position in cmd_list selects the bit:
 * byte position/8, tested with mask func_mod_list[position%8]. Until a function block is set,
 * every query returns false.
 */
package com.velrevia.content;

import com.velrevia.base.HiLog;
import com.velrevia.content.VelreViaDefines.HI_P2P_FUNCTION;

public class HiCommandFunction {
	// Command ids in the order of the bits of HI_P2P_FUNCTION.s32Function
	private final static int cmd_list[] = {
		4097, 4098, 61441, 61442, 12545, 12546, 12551, 12552, 12553, 12560, 16650,
		16651, 37126, 16668, 16669, 12547, 12548, 4113, 4114, 12561, 12562, 12549, 12550, 12807, 16658, 16659, 8193,
		8192, 8194, 8195, 37125, 16641, 16642, 16646, 16647, 16660, 16661, 16643, 16644, 16645, 16652, 33025, 16670,
		33027, 16671, 33028, 33029, 33030, 33031, 16664, 16665, 20743, 20744, 20737, 20738, 20739, 20740, 20741,
		20742, 20745, 20752, 16656, 16657, 16648, 16649, 4096, 28933, 28934, 24833, 24834, 24835, 24836, 24837,
		24838, 24839, 24840, 37127, 37123, 28935, 28936, 28950, 28951, 28937, 28944, 28948, 28945, 16663, 28946,
		28947, 16667, 61445, 37124, 37121, 37122, 28929, 28930, 16654, 16655, 28931, 28932, 16653, 16662, 16666,
		18433, 16673, 16674, 16675, 16676, 16677, 16678, 16679, 16680, 16681, 16682, 16683, 16684, 16685, 16686,
		16687, 16688, 16689, 16690, 16691, 16692, 16693, 16694, 16695, 16696, 16697, 16698, 16699, 16701, 16718,
		16719, 16720, 16721, 16722, 16723, 16724, 16725, 16726, 16727, 16728, 16729, 16730, 16731, 16732, 16733,
		16734, 16735, 16736, 16737, 16738, 16739, 16740, 16741, 16742, 16743, 16744, 16745, 16746, 16747, 16748,
		16750, 16751, 16752, 16753, 16754, 16755, 16756, 16757, 16758, 16759, 16760, 16761, 16762, 16763, 16764,
		16765, 16766, 16767, 16768, 16769, 16770, 16771, 16772, 16773, 16774, 16775, 16776, 16777, 16778, 16779,
		16780, 16781, 16782, 16783, 16784, 16785, 16786, 16787, 16788, 16789, 16790, 16791, 16792, 16793, 16794,
		16795, 16796, 16797, 16798, 16799
	};
	/**
	 * Single-bit masks from bit 0 to bit 7, indexed by position%8.
	 */
	private final static int func_mod_list[]={1,2,4,8,16,32,64,128};
	private HI_P2P_FUNCTION cmd_function=null;

	public boolean getCmdFunction(int cmd){
		HiLog.e("getCmdFunctionddd："+cmd);
		boolean flag = false;
		if (cmd_function != null) {
			HiLog.e("getCmdFunctionddd："+cmd);
			int total_size = cmd_list.length;
			int index=0;
			boolean bfind = false;
			// Linear search in which the first matching position is used.
			for (int i = 0; i < total_size; i++) {
				if (cmd_list[i] == cmd) {
					bfind = true;
					index=i;
					break;
				}
			}
			// For example, 16651 sits at position 11, so byte 1 is read and tested with mask 8,
			// while 12545 at position 4 reads byte 0 with mask 16.
			int index_0=index/8;
			int index_1=index%8;
			HiLog.e("getCmdFunction："+index_0+":::::"+index_1);
			byte indexmod=cmd_function.s32Function[index_0];
			// For an unknown cmd, index stays 0 and byte 0 is still read, but bfind keeps the
			// result false.
			if(((func_mod_list[index_1]&indexmod)!=0)&&bfind){
				flag=true;
			}
		}
		return flag;
	}
	/**
	 * Replaces the block used by later queries, and null makes them all return false.
	 */
	public void setCmdfunction(HI_P2P_FUNCTION cmd_function){
		this.cmd_function=cmd_function;
	}
}
