/*
 * Holds int arrays of resource ids, one per attribute group, and int constants used as positions
 * into such arrays. Nothing here runs: a caller takes an array and subscripts it with an index
 * constant, so an index means something only next to the array it is used against. Every field is
 * static and final. The int values are compile-time constants that are copied into callers when
 * they compile, while each array is one shared object created when the class initializes.
 */
package app.resourceids;

/**
 * Static class containing the int constants representing resource ids,
 * attribute group constants and index constants (indices to be used 
 * to access the array of attribute ids corresponding to an attribute group)
 * of styleable resources.
 */
public final class StyleableResourceIds {
	/**
	 * Twenty-nine ids, so positions 0 to 28 are valid. Like every non-empty array here, it lists
	 * its ids in strictly ascending order. Callers address entries by position, so inserting or
	 * removing an id shifts every later entry, and an index that pointed past that spot would then
	 * pick a different id.
	 */
	public static final int[] attrGroupA = {2130903103, 2130903111, 2130903112, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903285, 2130903294, 2130903295, 2130903314, 2130903378, 2130903384, 2130903390, 2130903391, 2130903393, 2130903405, 2130903419, 2130903475, 2130903614, 2130903637, 2130903645, 2130903646, 2130903727, 2130903730, 2130903803, 2130903813};
	/**
	 * A caller compiled against these constants keeps the literal value, so changing one here
	 * without recompiling its users leaves them reading the old position. Example: against
	 * attrGroupA, the value 2 selects the third entry, 2130903112.
	 */
	public static final int indexA = 2;
	public static final int indexA0 = 114;
	public static final int indexA1 = 9;
	public static final int indexA2 = 1;
	public static final int indexA3 = 26;
	public static final int indexB = 3;
	public static final int indexB0 = 115;
	public static final int indexB1 = 10;
	public static final int indexB2 = 2;
	public static final int indexB3 = 27;
	public static final int indexC = 4;
	public static final int indexC0 = 116;
	public static final int indexC1 = 11;
	public static final int indexC2 = 3;
	public static final int indexC3 = 28;
	public static final int indexD = 5;
	public static final int indexD0 = 117;
	public static final int indexD1 = 12;
	public static final int indexD2 = 4;
	public static final int indexD3 = 29;
	
	/**
	 * A one-element array, so position 0 is its only valid slot. That slot holds 16842931, which
	 * is also the first entry of attrGroupD1.
	 */
	public static final int[] attrGroupT = {16842931};
	
	/**
	 * Also a single entry, so only position 0, holding 16843071, can be read from it.
	 */
	public static final int[] attrGroupV = {16843071};
	public static final int indexV = 2;
	public static final int indexV0 = 1;
	public static final int indexV1 = 2;
	public static final int indexV2 = 11;
	public static final int indexW = 3;
	public static final int indexW0 = 2;
	public static final int indexW2 = 12;
	
	/**
	 * An empty array with length 0, so no subscript is valid in it and a loop over it runs zero
	 * times.
	 */
	public static final int[] attrGroupX = {};
	public static final int indexU = 1;
	public static final int indexU0 = 0;
	public static final int indexU1 = 0;
	public static final int indexU2 = 10;
	public static final int indexX0 = 3;
	public static final int indexX2 = 13;
	
	/**
	 * Shares 2130903103, 2130903111, 2130903378, 2130903730 and 2130903813 with attrGroupA, but at
	 * other positions. For example, 2130903378 sits at 3 here and at 13 in attrGroupA, so a
	 * position taken from one group cannot be reused for the other.
	 */
	public static final int[] attrGroupY = {2130903103, 2130903111, 2130903210, 2130903378, 2130903730, 2130903813};
	/**
	 * Example: against attrGroupY, position 0 holds 2130903103 and position 4 holds 2130903730.
	 */
	public static final int indexY = 0;
	public static final int indexY0 = 4;
	public static final int indexY1 = 0;
	public static final int indexY2 = 14;
	
	/**
	 * Two entries: index 0 selects 2130903332 and index 1 selects 2130903406.
	 */
	public static final int[] attrGroupE = {2130903332, 2130903406};
	public static final int indexE0 = 118;
	public static final int indexE1 = 13;
	public static final int indexE2 = 5;
	public static final int indexG = 0;
	public static final int indexG0 = 120;
	public static final int indexG1 = 15;
	public static final int indexG2 = 7;
	public static final int indexG3 = 4;
	public static final int indexH = 1;
	public static final int indexH0 = 121;
	public static final int indexH1 = 16;
	public static final int indexH2 = 8;
	public static final int indexI = 2;
	public static final int indexI0 = 122;
	public static final int indexI1 = 17;
	public static final int indexI2 = 9;
	public static final int indexI3 = 0;
	
	/**
	 * 16842994 at position 0 here also appears in attrGroupL3, where it sits at position 1.
	 */
	public static final int[] attrGroupF = {16842994, 2130903152, 2130903153, 2130903463, 2130903464, 2130903611, 2130903695, 2130903697};
	public static final int indexf = 7;
	public static final int indexf1 = 3;
	public static final int indexf2 = 4;
	public static final int indexf3 = 5;
	public static final int indexF0 = 119;
	public static final int indexF1 = 14;
	public static final int indexF2 = 6;
	public static final int indexF3 = 0;
	
	/**
	 * Four ids: index 0 gives 16843033 and index 2 gives 2130903801.
	 */
	public static final int[] attrGroupO = {16843033, 2130903707, 2130903801, 2130903802};
	public static final int indexO0 = 0;
	public static final int indexO2 = 0;
	public static final int indexO3 = 2;
	
	/**
	 * 16843074 at position 0 here reappears at position 2 in attrGroupY2.
	 */
	public static final int[] attrGroupS = {16843074, 2130903798, 2130903799, 2130903800};
	public static final int indexR = 3;
	public static final int indexR0 = 3;
	public static final int indexR1 = 7;
	public static final int indexR2 = 3;
	public static final int indexS1 = 8;
	public static final int indexS2 = 4;
	
	/**
	 * Seven ids. 16842804 at position 0 is also the first entry of attrGroupF0, so index 0 yields
	 * the same id from either array, while no other position lines up.
	 */
	public static final int[] attrGroupX2 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	public static final int indexT = 0;
	public static final int indexT2 = 5;
	
	/**
	 * Its last four ids, 2130903363, 2130903372, 2130903763 and 2130903790, sit at positions 15,
	 * 16, 19 and 20 here but at 12 to 15 in attrGroupN2.
	 */
	public static final int[] attrGroupF0 = {16842804, 2130903093, 2130903094, 2130903095, 2130903096, 2130903097, 2130903299, 2130903300, 2130903301, 2130903302, 2130903304, 2130903305, 2130903306, 2130903307, 2130903359, 2130903363, 2130903372, 2130903438, 2130903457, 2130903763, 2130903790};
	public static final int indexJ = 3;
	public static final int indexJ0 = 123;
	public static final int indexJ1 = 18;
	public static final int indexJ2 = 10;
	public static final int indexJ3 = 1;
	
	/**
	 * By far the longest array in the class, with well over a hundred ids. Its valid positions
	 * therefore run much higher than in any other group, still counting from 0, which holds
	 * 16842839.
	 */
	public static final int[] attrGroupW0 = {16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903074, 2130903078, 2130903079, 2130903080, 2130903081, 2130903091, 2130903130, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903155, 2130903156, 2130903174, 2130903181, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220, 2130903221, 2130903222, 2130903229, 2130903230, 2130903237, 2130903266, 2130903291, 2130903292, 2130903293, 2130903296, 2130903298, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903390, 2130903404, 2130903459, 2130903460, 2130903461, 2130903462, 2130903465, 2130903466, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903625, 2130903626, 2130903627, 2130903636, 2130903638, 2130903650, 2130903652, 2130903653, 2130903654, 2130903681, 2130903682, 2130903683, 2130903684, 2130903704, 2130903705, 2130903735, 2130903774, 2130903776, 2130903777, 2130903778, 2130903780, 2130903781, 2130903782, 2130903783, 2130903786, 2130903787, 2130903815, 2130903816, 2130903817, 2130903818, 2130903852, 2130903854, 2130903855, 2130903856, 2130903857, 2130903858, 2130903859, 2130903860, 2130903861, 2130903862, 2130903863};
	public static final int indexK = 4;
	public static final int indexK0 = 124;
	public static final int indexK1 = 19;
	public static final int indexK2 = 11;
	public static final int indexK3 = 2;
	
	/**
	 * A single id, so only position 0 is valid.
	 */
	public static final int[] attrGroupL0 = {2130903082};
	public static final int indexL = 5;
	public static final int indexL1 = 20;
	public static final int indexL2 = 12;
	
	public static final int[] attrGroupN0 = {16843015, 2130903150, 2130903157, 2130903158};
	public static final int indexM = 6;
	public static final int indexM0 = 0;
	public static final int indexM1 = 21;
	public static final int indexM2 = 13;
	public static final int indexM3 = 0;
	
	public static final int[] attrGroupS0 = {2130903088, 2130903089, 2130903118, 2130903215, 2130903303, 2130903375, 2130903703, 2130903794};
	public static final int indexN = 7;
	public static final int indexN1 = 22;
	public static final int indexN3 = 1;
	
	/**
	 * 16842927 at position 0 is also the first entry of attrGroupA3. 2130903295 at position 5 sits
	 * at 11 in attrGroupA.
	 */
	public static final int[] attrGroupT0 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903295, 2130903297, 2130903608, 2130903692};
	public static final int indexP = 1;
	public static final int indexP0 = 1;
	public static final int indexP1 = 1;
	public static final int indexP2 = 1;
	
	/**
	 * Four ids. Its first, 16842931, is the whole content of attrGroupT.
	 */
	public static final int[] attrGroupD1 = {16842931, 16842996, 16842997, 16843137};
	public static final int indexQ = 2;
	public static final int indexQ0 = 2;
	public static final int indexQ1 = 5;
	public static final int indexQ2 = 2;
	
	public static final int[] attrGroupG1 = {16843436, 16843437};
	public static final int indexZ = 1;
	public static final int indexZ0 = 5;
	public static final int indexZ1 = 1;
	public static final int indexZ2 = 15;
	
	/**
	 * 16842766, 16842960, 16843156, 16843230 and 16843231 sit at positions 0 to 4 here. They also
	 * occur in attrGroupQ1, at positions 1, 2, 4, 5 and 6.
	 */
	public static final int[] attrGroupJ1 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	public static final int indexd = 2;
	public static final int indexd0 = 5;
	public static final int indexd2 = 2;
	public static final int indexd3 = 3;
	
	/**
	 * Twenty-three ids, so positions 0 to 22 are valid. Index 1 selects 16842766, the id that
	 * opens attrGroupJ1.
	 */
	public static final int[] attrGroupQ1 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903073, 2130903084, 2130903253, 2130903399, 2130903400, 2130903618, 2130903691, 2130903819};
	public static final int indexc = 1;
	public static final int indexc0 = 4;
	public static final int indexc1 = 8;
	public static final int indexc2 = 1;
	public static final int indexc3 = 2;
	
	/**
	 * Nine ids. 16842926 at position 0 is the second entry, position 1, of attrGroupW0.
	 */
	public static final int[] attrGroupO1 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903639, 2130903725};
	public static final int indexb = 0;
	public static final int indexb0 = 3;
	public static final int indexb1 = 7;
	public static final int indexb2 = 0;
	public static final int indexb3 = 0;
	public static final int indexa0 = 2;
	public static final int indexa1 = 6;
	
	/**
	 * Three ids, positions 0 to 2. 16843126 at position 0 also sits at position 1 in attrGroupS2.
	 */
	public static final int[] attrGroupT1 = {16843126, 16843465, 2130903619};
	public static final int indexg = 9;
	public static final int indexg0 = 1;
	public static final int indexg2 = 5;
	public static final int indexg3 = 6;
	
	public static final int[] attrGroupW1 = {2130903714};
	public static final int indexe = 3;
	public static final int indexe0 = 6;
	public static final int indexe1 = 0;
	public static final int indexe2 = 3;
	public static final int indexe3 = 4;
	
	public static final int[] attrGroupX1 = {2130903621, 2130903624};
	public static final int indexh = 10;
	public static final int indexh0 = 2;
	public static final int indexh1 = 0;
	public static final int indexh2 = 6;
	public static final int indexh3 = 7;
	
	public static final int[] attrGroupA2 = {16842970, 16843039, 16843296, 16843364, 2130903203, 2130903252, 2130903290, 2130903376, 2130903401, 2130903443, 2130903647, 2130903648, 2130903679, 2130903680, 2130903726, 2130903731, 2130903853};
	public static final int indexm = 17;
	public static final int indexm0 = 7;
	public static final int indexm1 = 2;
	public static final int indexm2 = 11;
	public static final int indexm3 = 12;
	
	/**
	 * 2130903637 is the last of five entries here, at position 4. The same id sits at 22 in
	 * attrGroupA and at 17 in attrGroupA3.
	 */
	public static final int[] attrGroupS2 = {16842930, 16843126, 16843131, 16843362, 2130903637};
	public static final int indexn = 20;
	public static final int indexn0 = 8;
	public static final int indexn1 = 3;
	public static final int indexn2 = 12;
	public static final int indexn3 = 13;
	
	/**
	 * Fourteen ids, positions 0 to 13, ending with the consecutive values 2130903820 to
	 * 2130903822.
	 */
	public static final int[] attrGroupY2 = {16843044, 16843045, 16843074, 2130903694, 2130903706, 2130903733, 2130903734, 2130903736, 2130903795, 2130903796, 2130903797, 2130903820, 2130903821, 2130903822};
	public static final int indexo = 22;
	public static final int indexo0 = 9;
	public static final int indexo1 = 4;
	public static final int indexo2 = 13;
	public static final int indexo3 = 14;
	
	/**
	 * Sixteen ids, positions 0 to 15. The first six run from 16842901 to 16842907 with 16842905
	 * absent, so positions past 3 are one behind the raw values.
	 */
	public static final int[] attrGroupN2 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903363, 2130903372, 2130903763, 2130903790};
	public static final int indexp = 25;
	public static final int indexp0 = 10;
	public static final int indexp1 = 5;
	public static final int indexp2 = 14;
	public static final int indexp3 = 15;
	
	/**
	 * Thirty ids, positions 0 to 29. Its run 2130903254 to 2130903259 fills positions 5 to 10 here
	 * and 3 to 8 in attrGroupA.
	 */
	public static final int[] attrGroupA3 = {16842927, 16843072, 2130903151, 2130903211, 2130903212, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903475, 2130903476, 2130903605, 2130903609, 2130903612, 2130903613, 2130903637, 2130903727, 2130903728, 2130903729, 2130903803, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812};
	public static final int indexq = 26;
	public static final int indexq0 = 11;
	public static final int indexq2 = 15;
	public static final int indexq3 = 16;
	
	/**
	 * Five ids, positions 0 to 4. 16842970 at position 1 is also the first entry of attrGroupA2.
	 */
	public static final int[] attrGroupE3 = {16842752, 16842970, 2130903622, 2130903623, 2130903792};
	public static final int indexi = 12;
	public static final int indexi0 = 3;
	public static final int indexi1 = 1;
	public static final int indexi2 = 7;
	public static final int indexi3 = 8;
	public static final int indexj = 13;
	public static final int indexj0 = 4;
	public static final int indexj2 = 8;
	public static final int indexj3 = 9;
	public static final int indexk = 14;
	public static final int indexk0 = 5;
	public static final int indexk1 = 0;
	public static final int indexk2 = 9;
	public static final int indexk3 = 10;
	public static final int indexl = 15;
	public static final int indexl0 = 6;
	public static final int indexl1 = 1;
	public static final int indexl2 = 10;
	public static final int indexl3 = 11;
	
	/**
	 * Three ids: index 0 gives 16842964, and indexes 1 and 2 give 2130903113 and 2130903114.
	 */
	public static final int[] attrGroupH3 = {16842964, 2130903113, 2130903114};
	public static final int indexr = 27;
	public static final int indexr0 = 12;
	public static final int indexr1 = 0;
	public static final int indexr2 = 16;
	public static final int indexr3 = 17;
	
	/**
	 * Three ids, positions 0 to 2. 16842960 at position 0 also appears in attrGroupJ1 and
	 * attrGroupQ1, at other positions.
	 */
	public static final int[] attrGroupL3 = {16842960, 16842994, 16842995};
	public static final int indexs = 28;
	public static final int indexs0 = 13;
	public static final int indexs1 = 1;
	public static final int indexs3 = 18;
	public static final int indext0 = 14;
	public static final int indext1 = 2;
	public static final int indext2 = 0;
	public static final int indext3 = 19;
	public static final int indexu = 0;
	public static final int indexu0 = 17;
	public static final int indexu1 = 3;
	public static final int indexu2 = 1;
	public static final int indexu3 = 20;
	public static final int indexv0 = 18;
	public static final int indexv1 = 4;
	public static final int indexv2 = 2;
	public static final int indexv3 = 21;
	public static final int indexw = 0;
	public static final int indexw1 = 5;
	public static final int indexw2 = 3;
	public static final int indexw3 = 22;
	public static final int indexx0 = 0;
	public static final int indexx1 = 6;
	public static final int indexx2 = 4;
	public static final int indexx3 = 23;
	public static final int indexy0 = 1;
	public static final int indexy1 = 7;
	public static final int indexy3 = 24;
	/**
	 * Like every index here, these are plain ints with no tie in code to any array. Which array
	 * one indexes is decided only where it is used, and a value is valid there only when it is
	 * below that array's length.
	 */
	public static final int indexz = 0;
	public static final int indexz0 = 84;
	public static final int indexz1 = 8;
	public static final int indexz2 = 0;
	public static final int indexz3 = 25;
}
