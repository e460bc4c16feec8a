package com.youku.lib;

public final class R {
	public static final class dimen {
		
		public static final int px28 = 0x7f080080;
		
		public static final int px3 = 0x7f080067;
		
		public static final int px29 = 0x7f080081;
		
		public static final int px4 = 0x7f080068;
		
		public static final int px30 = 0x7f080082;
		
		public static final int px5 = 0x7f080069;
		
		public static final int px31 = 0x7f080083;
		
		public static final int px6 = 0x7f08006a;
		
		public static final int px32 = 0x7f080084;
		
		public static final int px7 = 0x7f08006b;
		
		public static final int px33 = 0x7f080085;
		
		public static final int px34 = 0x7f080086;
		
		public static final int px35 = 0x7f080087;
		
		public static final int px36 = 0x7f080088;
		
		public static final int px37 = 0x7f080089;
		
		public static final int px38 = 0x7f08008a;
		
		public static final int px39 = 0x7f08008b;
		
		public static final int px40 = 0x7f08008c;
		
		public static final int px41 = 0x7f08008d;
		
		public static final int px42 = 0x7f08008e;
		
		public static final int px43 = 0x7f08008f;
		
		public static final int px44 = 0x7f080090;
		
		public static final int px45 = 0x7f080091;
		
		public static final int px46 = 0x7f080092;
		
		public static final int px47 = 0x7f080093;
		
		public static final int px48 = 0x7f080094;
		
		public static final int px49 = 0x7f080095;
		
		public static final int px50 = 0x7f080096;
		
		public static final int px51 = 0x7f080097;
		
		public static final int px52 = 0x7f080098;
		
		public static final int px53 = 0x7f080099;
		
		public static final int px54 = 0x7f08009a;
		
		public static final int px55 = 0x7f08009b;
		
		public static final int px56 = 0x7f08009c;
		
		public static final int px57 = 0x7f08009d;
		
		public static final int px58 = 0x7f08009e;
		
		public static final int px59 = 0x7f08009f;
		
		public static final int px60 = 0x7f0800a0;
		
		public static final int px61 = 0x7f0800a1;
		
		public static final int px62 = 0x7f0800a2;
		
		public static final int px63 = 0x7f0800a3;
		
		public static final int px64 = 0x7f0800a4;
		
		public static final int px65 = 0x7f0800a5;
		
		public static final int px66 = 0x7f0800a6;
		
		public static final int px67 = 0x7f0800a7;
		
		public static final int px68 = 0x7f0800a8;
		
		public static final int px69 = 0x7f0800a9;
		
		public static final int px70 = 0x7f0800aa;
		
		public static final int px71 = 0x7f0800ab;
		
		public static final int px72 = 0x7f0800ac;
		
		public static final int px73 = 0x7f0800ad;
		
		public static final int px74 = 0x7f0800ae;
		
		public static final int px75 = 0x7f0800af;
		
		public static final int px76 = 0x7f0800b0;
		
		public static final int px77 = 0x7f0800b1;
		
		public static final int px78 = 0x7f0800b2;
		
		public static final int px280 = 0x7f08017c;
		
		public static final int px281 = 0x7f08017d;
		
		public static final int px282 = 0x7f08017e;
		
		public static final int px283 = 0x7f08017f;
		
		public static final int px284 = 0x7f080180;
		
		public static final int px285 = 0x7f080181;
		
		public static final int px286 = 0x7f080182;
		
		public static final int px287 = 0x7f080183;
		
		public static final int px288 = 0x7f080184;
		
		public static final int px289 = 0x7f080185;
		
		public static final int px290 = 0x7f080186;
		
		public static final int px291 = 0x7f080187;
		
		public static final int px292 = 0x7f080188;
		
		public static final int px293 = 0x7f080189;
		
		public static final int px294 = 0x7f08018a;
		
		public static final int px295 = 0x7f08018b;
		
		public static final int px296 = 0x7f08018c;
		
		public static final int px297 = 0x7f08018d;
		
		public static final int px298 = 0x7f08018e;
		
		public static final int px299 = 0x7f08018f;
		
		public static final int px300 = 0x7f080190;
		
		public static final int px301 = 0x7f080191;
		
		public static final int px302 = 0x7f080192;
		
		public static final int px303 = 0x7f080193;
		
		public static final int px304 = 0x7f080194;
		
		public static final int px305 = 0x7f080195;
		
		public static final int px306 = 0x7f080196;
		
		public static final int px307 = 0x7f080197;
		
		public static final int px308 = 0x7f080198;
		
		public static final int px309 = 0x7f080199;
		
		public static final int px310 = 0x7f08019a;
		
		public static final int px311 = 0x7f08019b;
		
		public static final int px312 = 0x7f08019c;
		
		public static final int px313 = 0x7f08019d;
		
		public static final int px314 = 0x7f08019e;
		
		public static final int px315 = 0x7f08019f;
		
		public static final int px316 = 0x7f0801a0;
		
		public static final int px317 = 0x7f0801a1;
		
		public static final int px318 = 0x7f0801a2;
		
		public static final int px319 = 0x7f0801a3;
		
		public static final int px320 = 0x7f0801a4;
		
		public static final int px321 = 0x7f0801a5;
		
		public static final int px322 = 0x7f0801a6;
		
		public static final int px323 = 0x7f0801a7;
		
		public static final int px324 = 0x7f0801a8;
		
		public static final int px325 = 0x7f0801a9;
		
		public static final int px326 = 0x7f0801aa;
		
		public static final int px327 = 0x7f0801ab;
		
		public static final int px328 = 0x7f0801ac;
		
		public static final int px329 = 0x7f0801ad;
		
		public static final int px330 = 0x7f0801ae;
		
		public static final int px331 = 0x7f0801af;
		
		public static final int px332 = 0x7f0801b0;
		
		public static final int px333 = 0x7f0801b1;
		
		public static final int px334 = 0x7f0801b2;
		
		public static final int px335 = 0x7f0801b3;
		
		public static final int px336 = 0x7f0801b4;
		
		public static final int px337 = 0x7f0801b5;
		
		public static final int px338 = 0x7f0801b6;
		
		public static final int px339 = 0x7f0801b7;
		
		public static final int px340 = 0x7f0801b8;
		
		public static final int px341 = 0x7f0801b9;
		
		public static final int px342 = 0x7f0801ba;
		
		public static final int px343 = 0x7f0801bb;
		
		public static final int px344 = 0x7f0801bc;
		
		public static final int px345 = 0x7f0801bd;
		
		public static final int px346 = 0x7f0801be;
		
		public static final int px347 = 0x7f0801bf;
		
		public static final int px348 = 0x7f0801c0;
		
		public static final int px349 = 0x7f0801c1;
		
		public static final int px350 = 0x7f0801c2;
		
		public static final int px351 = 0x7f0801c3;
		
		public static final int px352 = 0x7f0801c4;
		
		public static final int px353 = 0x7f0801c5;
		
		public static final int px354 = 0x7f0801c6;
		
		public static final int px355 = 0x7f0801c7;
		
		public static final int px356 = 0x7f0801c8;
		
		public static final int px357 = 0x7f0801c9;
		
		public static final int px358 = 0x7f0801ca;
		
		public static final int px359 = 0x7f0801cb;
		
		public static final int px360 = 0x7f0801cc;
		
		public static final int px361 = 0x7f0801cd;
		
		public static final int px362 = 0x7f0801ce;
		
		public static final int px363 = 0x7f0801cf;
		
		public static final int px364 = 0x7f0801d0;
		
		public static final int px365 = 0x7f0801d1;
		
		public static final int px366 = 0x7f0801d2;
		
		public static final int px367 = 0x7f0801d3;
		
		public static final int px368 = 0x7f0801d4;
		
		public static final int px369 = 0x7f0801d5;
		
		public static final int px370 = 0x7f0801d6;
		
		public static final int px371 = 0x7f0801d7;
		
		public static final int px372 = 0x7f0801d8;
		
		public static final int px373 = 0x7f0801d9;
		
		public static final int px374 = 0x7f0801da;
		
		public static final int px375 = 0x7f0801db;
		
		public static final int px376 = 0x7f0801dc;
		
		public static final int px377 = 0x7f0801dd;
		
		public static final int px378 = 0x7f0801de;
		
		public static final int px379 = 0x7f0801df;
		
		public static final int px380 = 0x7f0801e0;
		
		public static final int px381 = 0x7f0801e1;
		
		public static final int px382 = 0x7f0801e2;
		
		public static final int px383 = 0x7f0801e3;
		
		public static final int px384 = 0x7f0801e4;
		
		public static final int px385 = 0x7f0801e5;
		
		public static final int px386 = 0x7f0801e6;
		
		public static final int px387 = 0x7f0801e7;
		
		public static final int px388 = 0x7f0801e8;
		
		public static final int px389 = 0x7f0801e9;
		
		public static final int px390 = 0x7f0801ea;
		
		public static final int px391 = 0x7f0801eb;
		
		public static final int px392 = 0x7f0801ec;
		
		public static final int px393 = 0x7f0801ed;
		
		public static final int px394 = 0x7f0801ee;
		
		public static final int px395 = 0x7f0801ef;
		
		public static final int px396 = 0x7f0801f0;
		
		public static final int px397 = 0x7f0801f1;
		
		public static final int px398 = 0x7f0801f2;
		
		public static final int px399 = 0x7f0801f3;
		
		public static final int px400 = 0x7f0801f4;
		
		public static final int px401 = 0x7f0801f5;
		
		public static final int px402 = 0x7f0801f6;
		
		public static final int px403 = 0x7f0801f7;
		
		public static final int px404 = 0x7f0801f8;
		
		public static final int px405 = 0x7f0801f9;
		
		public static final int px406 = 0x7f0801fa;
		
		public static final int px407 = 0x7f0801fb;
		
		public static final int px408 = 0x7f0801fc;
		
		public static final int px409 = 0x7f0801fd;
		
		public static final int px410 = 0x7f0801fe;
		
		public static final int px411 = 0x7f0801ff;
		
		public static final int px412 = 0x7f080200;
		
		public static final int px413 = 0x7f080201;
		
		public static final int px414 = 0x7f080202;
		
		public static final int px415 = 0x7f080203;
		
		public static final int px416 = 0x7f080204;
		
		public static final int px417 = 0x7f080205;
		
		public static final int px418 = 0x7f080206;
		
		public static final int px419 = 0x7f080207;
		
		public static final int px420 = 0x7f080208;
		
		public static final int px421 = 0x7f080209;
		
		public static final int px422 = 0x7f08020a;
		
		public static final int px423 = 0x7f08020b;
		
		public static final int px424 = 0x7f08020c;
		
		public static final int px425 = 0x7f08020d;
		
		public static final int px426 = 0x7f08020e;
		
		public static final int px427 = 0x7f08020f;
		
		public static final int px428 = 0x7f080210;
		
		public static final int px429 = 0x7f080211;
		
		public static final int px430 = 0x7f080212;
		
		public static final int px431 = 0x7f080213;
		
		public static final int px432 = 0x7f080214;
		
		public static final int px433 = 0x7f080215;
		
		public static final int px434 = 0x7f080216;
		
		public static final int px435 = 0x7f080217;
		
		public static final int px436 = 0x7f080218;
		
		public static final int px437 = 0x7f080219;
		
		public static final int px438 = 0x7f08021a;
		
		public static final int px439 = 0x7f08021b;
		
		public static final int px440 = 0x7f08021c;
		
		public static final int px441 = 0x7f08021d;
		
		public static final int px442 = 0x7f08021e;
		
		public static final int px443 = 0x7f08021f;
		
		public static final int px444 = 0x7f080220;
		
		public static final int px445 = 0x7f080221;
		
		public static final int px446 = 0x7f080222;
		
		public static final int px447 = 0x7f080223;
		
		public static final int px448 = 0x7f080224;
		
		public static final int px449 = 0x7f080225;
		
		public static final int px450 = 0x7f080226;
		
		public static final int px451 = 0x7f080227;
		
		public static final int px452 = 0x7f080228;
		
		public static final int px453 = 0x7f080229;
		
		public static final int px454 = 0x7f08022a;
		
		public static final int px455 = 0x7f08022b;
		
		public static final int px456 = 0x7f08022c;
		
		public static final int px457 = 0x7f08022d;
		
		public static final int px458 = 0x7f08022e;
		
		public static final int px459 = 0x7f08022f;
		
		public static final int px460 = 0x7f080230;
		
		public static final int px461 = 0x7f080231;
		
		public static final int px462 = 0x7f080232;
		
		public static final int px463 = 0x7f080233;
		
		public static final int px464 = 0x7f080234;
		
		public static final int px465 = 0x7f080235;
		
		public static final int px466 = 0x7f080236;
		
		public static final int px467 = 0x7f080237;
		
		public static final int px468 = 0x7f080238;
		
		public static final int px469 = 0x7f080239;
		
		public static final int px470 = 0x7f08023a;
		
		public static final int px471 = 0x7f08023b;
		
		public static final int px472 = 0x7f08023c;
		
		public static final int px473 = 0x7f08023d;
		
		public static final int px474 = 0x7f08023e;
		
		public static final int px475 = 0x7f08023f;
		
		public static final int px476 = 0x7f080240;
		
		public static final int px477 = 0x7f080241;
		
		public static final int px478 = 0x7f080242;
		
		public static final int px479 = 0x7f080243;
		
		public static final int px480 = 0x7f080244;
		
		public static final int px481 = 0x7f080245;
		
		public static final int px482 = 0x7f080246;
		
		public static final int px483 = 0x7f080247;
		
		public static final int px484 = 0x7f080248;
		
		public static final int px485 = 0x7f080249;
		
		public static final int px486 = 0x7f08024a;
		
		public static final int px487 = 0x7f08024b;
		
		public static final int px488 = 0x7f08024c;
		
		public static final int px489 = 0x7f08024d;
		
		public static final int px490 = 0x7f08024e;
		
		public static final int px491 = 0x7f08024f;
		
		public static final int px492 = 0x7f080250;
		
		public static final int px493 = 0x7f080251;
		
		public static final int px494 = 0x7f080252;
		
		public static final int px495 = 0x7f080253;
		
		public static final int px496 = 0x7f080254;
		
		public static final int px497 = 0x7f080255;
		
		public static final int px498 = 0x7f080256;
		
		public static final int px499 = 0x7f080257;
		
		public static final int px500 = 0x7f080258;
		
		public static final int px501 = 0x7f080259;
		
		public static final int px502 = 0x7f08025a;
		
		public static final int px503 = 0x7f08025b;
		
		public static final int px504 = 0x7f08025c;
		
		public static final int px505 = 0x7f08025d;
		
		public static final int px506 = 0x7f08025e;
		
		public static final int px507 = 0x7f08025f;
		
		public static final int px508 = 0x7f080260;
		
		public static final int px509 = 0x7f080261;
		
		public static final int px510 = 0x7f080262;
		
		public static final int px511 = 0x7f080263;
		
		public static final int px512 = 0x7f080264;
		
		public static final int px513 = 0x7f080265;
		
		public static final int px514 = 0x7f080266;
		
		public static final int px515 = 0x7f080267;
		
		public static final int px516 = 0x7f080268;
		
		public static final int px517 = 0x7f080269;
		
		public static final int px518 = 0x7f08026a;
		
		public static final int px519 = 0x7f08026b;
		
		public static final int px520 = 0x7f08026c;
		
		public static final int px521 = 0x7f08026d;
		
		public static final int px522 = 0x7f08026e;
		
		public static final int px523 = 0x7f08026f;
		
		public static final int px524 = 0x7f080270;
		
		public static final int px525 = 0x7f080271;
		
		public static final int px526 = 0x7f080272;
		
		public static final int px527 = 0x7f080273;
		
		public static final int px528 = 0x7f080274;
		
		public static final int px529 = 0x7f080275;
		
		public static final int px530 = 0x7f080276;
		
		public static final int px531 = 0x7f080277;
		
		public static final int px532 = 0x7f080278;
		
		public static final int px533 = 0x7f080279;
		
		public static final int px534 = 0x7f08027a;
		
		public static final int px535 = 0x7f08027b;
		
		public static final int px536 = 0x7f08027c;
		
		public static final int px537 = 0x7f08027d;
		
		public static final int px538 = 0x7f08027e;
		
		public static final int px539 = 0x7f08027f;
		
		public static final int px540 = 0x7f080280;
		
		public static final int px541 = 0x7f080281;
		
		public static final int px542 = 0x7f080282;
		
		public static final int px543 = 0x7f080283;
		
		public static final int px544 = 0x7f080284;
		
		public static final int px545 = 0x7f080285;
		
		public static final int px546 = 0x7f080286;
		
		public static final int px547 = 0x7f080287;
		
		public static final int px548 = 0x7f080288;
		
		public static final int px549 = 0x7f080289;
		
		public static final int px550 = 0x7f08028a;
		
		public static final int px551 = 0x7f08028b;
		
		public static final int px552 = 0x7f08028c;
		
		public static final int px553 = 0x7f08028d;
		
		public static final int px554 = 0x7f08028e;
		
		public static final int px555 = 0x7f08028f;
		
		public static final int px556 = 0x7f080290;
		
		public static final int px557 = 0x7f080291;
		
		public static final int px558 = 0x7f080292;
		
		public static final int px559 = 0x7f080293;
		
		public static final int px560 = 0x7f080294;
		
		public static final int px561 = 0x7f080295;
		
		public static final int px562 = 0x7f080296;
		
		public static final int px563 = 0x7f080297;
		
		public static final int px564 = 0x7f080298;
		
		public static final int px565 = 0x7f080299;
		
		public static final int px566 = 0x7f08029a;
		
		public static final int px567 = 0x7f08029b;
		
		public static final int px568 = 0x7f08029c;
		
		public static final int px569 = 0x7f08029d;
		
		public static final int px570 = 0x7f08029e;
		
		public static final int px571 = 0x7f08029f;
		
		public static final int px572 = 0x7f0802a0;
		
		public static final int px573 = 0x7f0802a1;
		
		public static final int px574 = 0x7f0802a2;
		
		public static final int px575 = 0x7f0802a3;
		
		public static final int px576 = 0x7f0802a4;
		
		public static final int px577 = 0x7f0802a5;
		
		public static final int px578 = 0x7f0802a6;
		
		public static final int px579 = 0x7f0802a7;
		
		public static final int px580 = 0x7f0802a8;
		
		public static final int px581 = 0x7f0802a9;
		
		public static final int px582 = 0x7f0802aa;
		
		public static final int px583 = 0x7f0802ab;
		
		public static final int px584 = 0x7f0802ac;
		
		public static final int px585 = 0x7f0802ad;
		
		public static final int px586 = 0x7f0802ae;
		
		public static final int px587 = 0x7f0802af;
		
		public static final int px588 = 0x7f0802b0;
		
		public static final int px589 = 0x7f0802b1;
		
		public static final int px590 = 0x7f0802b2;
		
		public static final int px591 = 0x7f0802b3;
		
		public static final int px592 = 0x7f0802b4;
		
		public static final int px593 = 0x7f0802b5;
		
		public static final int px594 = 0x7f0802b6;
		
		public static final int px595 = 0x7f0802b7;
		
		public static final int px596 = 0x7f0802b8;
		
		public static final int px597 = 0x7f0802b9;
		
		public static final int px598 = 0x7f0802ba;
		
		public static final int px599 = 0x7f0802bb;
		
		public static final int px600 = 0x7f0802bc;
		
		public static final int px601 = 0x7f0802bd;
		
		public static final int px602 = 0x7f0802be;
		
		public static final int px603 = 0x7f0802bf;
		
		public static final int px604 = 0x7f0802c0;
		
		public static final int px605 = 0x7f0802c1;
		
		public static final int px606 = 0x7f0802c2;
		
		public static final int px607 = 0x7f0802c3;
		
		public static final int px608 = 0x7f0802c4;
		
		public static final int px609 = 0x7f0802c5;
		
		public static final int px610 = 0x7f0802c6;
		
		public static final int px611 = 0x7f0802c7;
		
		public static final int px612 = 0x7f0802c8;
		
		public static final int px613 = 0x7f0802c9;
		
		public static final int px614 = 0x7f0802ca;
		
		public static final int px615 = 0x7f0802cb;
		
		public static final int px616 = 0x7f0802cc;
		
		public static final int px617 = 0x7f0802cd;
		
		public static final int px618 = 0x7f0802ce;
		
		public static final int px619 = 0x7f0802cf;
		
		public static final int px620 = 0x7f0802d0;
		
		public static final int px621 = 0x7f0802d1;
		
		public static final int px622 = 0x7f0802d2;
		
		public static final int px623 = 0x7f0802d3;
		
		public static final int px624 = 0x7f0802d4;
		
		public static final int px625 = 0x7f0802d5;
		
		public static final int px626 = 0x7f0802d6;
		
		public static final int px627 = 0x7f0802d7;
		
		public static final int px628 = 0x7f0802d8;
		
		public static final int px629 = 0x7f0802d9;
		
		public static final int px630 = 0x7f0802da;
		
		public static final int px631 = 0x7f0802db;
		
		public static final int px632 = 0x7f0802dc;
		
		public static final int px633 = 0x7f0802dd;
		
		public static final int px634 = 0x7f0802de;
		
		public static final int px635 = 0x7f0802df;
		
		public static final int px636 = 0x7f0802e0;
		
		public static final int px637 = 0x7f0802e1;
		
		public static final int px638 = 0x7f0802e2;
		
		public static final int px639 = 0x7f0802e3;
		
		public static final int px640 = 0x7f0802e4;
		
		public static final int px641 = 0x7f0802e5;
		
		public static final int px642 = 0x7f0802e6;
		
		public static final int px643 = 0x7f0802e7;
		
		public static final int px644 = 0x7f0802e8;
		
		public static final int px645 = 0x7f0802e9;
		
		public static final int px646 = 0x7f0802ea;
		
		public static final int px647 = 0x7f0802eb;
		
		public static final int px648 = 0x7f0802ec;
		
		public static final int px649 = 0x7f0802ed;
		
		public static final int px650 = 0x7f0802ee;
		
		public static final int px651 = 0x7f0802ef;
		
		public static final int px652 = 0x7f0802f0;
		
		public static final int px653 = 0x7f0802f1;
		
		public static final int px654 = 0x7f0802f2;
		
		public static final int px655 = 0x7f0802f3;
		
		public static final int px656 = 0x7f0802f4;
		
		public static final int px657 = 0x7f0802f5;
		
		public static final int px658 = 0x7f0802f6;
		
		public static final int px659 = 0x7f0802f7;
		
		public static final int px660 = 0x7f0802f8;
		
		public static final int px661 = 0x7f0802f9;
		
		public static final int px662 = 0x7f0802fa;
		
		public static final int px663 = 0x7f0802fb;
		
		public static final int px664 = 0x7f0802fc;
		
		public static final int px665 = 0x7f0802fd;
		
		public static final int px666 = 0x7f0802fe;
		
		public static final int px667 = 0x7f0802ff;
		
		public static final int px668 = 0x7f080300;
		
		public static final int px669 = 0x7f080301;
		
		public static final int px670 = 0x7f080302;
		
		public static final int px671 = 0x7f080303;
		
		public static final int px672 = 0x7f080304;
		
		public static final int px673 = 0x7f080305;
		
		public static final int px674 = 0x7f080306;
		
		public static final int px675 = 0x7f080307;
		
		public static final int px676 = 0x7f080308;
		
		public static final int px677 = 0x7f080309;
		
		public static final int px678 = 0x7f08030a;
		
		public static final int px679 = 0x7f08030b;
		
		public static final int px680 = 0x7f08030c;
		
		public static final int px681 = 0x7f08030d;
		
		public static final int px682 = 0x7f08030e;
		
		public static final int px683 = 0x7f08030f;
		
		public static final int px684 = 0x7f080310;
		
		public static final int px685 = 0x7f080311;
		
		public static final int px686 = 0x7f080312;
		
		public static final int px687 = 0x7f080313;
		
		public static final int px688 = 0x7f080314;
		
		public static final int px689 = 0x7f080315;
		
		public static final int px690 = 0x7f080316;
		
		public static final int px691 = 0x7f080317;
		
		public static final int px692 = 0x7f080318;
		
		public static final int px693 = 0x7f080319;
		
		public static final int px694 = 0x7f08031a;
		
		public static final int px695 = 0x7f08031b;
		
		public static final int px696 = 0x7f08031c;
		
		public static final int px697 = 0x7f08031d;
		
		public static final int px698 = 0x7f08031e;
		
		public static final int px699 = 0x7f08031f;
		
		public static final int px700 = 0x7f080320;
		
		public static final int px701 = 0x7f080321;
		
		public static final int px702 = 0x7f080322;
		
		public static final int px703 = 0x7f080323;
		
		public static final int px704 = 0x7f080324;
		
		public static final int px705 = 0x7f080325;
		
		public static final int px706 = 0x7f080326;
		
		public static final int px707 = 0x7f080327;
		
		public static final int px708 = 0x7f080328;
		
		public static final int px709 = 0x7f080329;
		
		public static final int px710 = 0x7f08032a;
		
		public static final int px711 = 0x7f08032b;
		
		public static final int px712 = 0x7f08032c;
		
		public static final int px713 = 0x7f08032d;
		
		public static final int px714 = 0x7f08032e;
		
		public static final int px715 = 0x7f08032f;
		
		public static final int px716 = 0x7f080330;
		
		public static final int px717 = 0x7f080331;
		
		public static final int px718 = 0x7f080332;
		
		public static final int px719 = 0x7f080333;
		
		public static final int px720 = 0x7f080334;
		
		public static final int px721 = 0x7f080335;
		
		public static final int px722 = 0x7f080336;
		
		public static final int px723 = 0x7f080337;
		
		public static final int px724 = 0x7f080338;
		
		public static final int px725 = 0x7f080339;
		
		public static final int px726 = 0x7f08033a;
		
		public static final int px727 = 0x7f08033b;
		
		public static final int px728 = 0x7f08033c;
		
		public static final int px729 = 0x7f08033d;
		
		public static final int px730 = 0x7f08033e;
		
		public static final int px731 = 0x7f08033f;
		
		public static final int px732 = 0x7f080340;
		
		public static final int px733 = 0x7f080341;
		
		public static final int px734 = 0x7f080342;
		
		public static final int px735 = 0x7f080343;
		
		public static final int px736 = 0x7f080344;
		
		public static final int px737 = 0x7f080345;
		
		public static final int px738 = 0x7f080346;
		
		public static final int px739 = 0x7f080347;
		
		public static final int px740 = 0x7f080348;
		
		public static final int px741 = 0x7f080349;
		
		public static final int px742 = 0x7f08034a;
		
		public static final int px743 = 0x7f08034b;
		
		public static final int px744 = 0x7f08034c;
		
		public static final int px745 = 0x7f08034d;
		
		public static final int px746 = 0x7f08034e;
		
		public static final int px747 = 0x7f08034f;
		
		public static final int px748 = 0x7f080350;
		
		public static final int px749 = 0x7f080351;
		
		public static final int px750 = 0x7f080352;
		
		public static final int px751 = 0x7f080353;
		
		public static final int px752 = 0x7f080354;
		
		public static final int px753 = 0x7f080355;
		
		public static final int px754 = 0x7f080356;
		
		public static final int px755 = 0x7f080357;
		
		public static final int px756 = 0x7f080358;
		
		public static final int px757 = 0x7f080359;
		
		public static final int px758 = 0x7f08035a;
		
		public static final int px759 = 0x7f08035b;
		
		public static final int px760 = 0x7f08035c;
		
		public static final int px761 = 0x7f08035d;
		
		public static final int px762 = 0x7f08035e;
		
		public static final int px763 = 0x7f08035f;
		
		public static final int px764 = 0x7f080360;
		
		public static final int px765 = 0x7f080361;
		
		public static final int px766 = 0x7f080362;
		
		public static final int px767 = 0x7f080363;
		
		public static final int px768 = 0x7f080364;
		
		public static final int px769 = 0x7f080365;
		
		public static final int px770 = 0x7f080366;
		
		public static final int px771 = 0x7f080367;
		
		public static final int px772 = 0x7f080368;
		
		public static final int px773 = 0x7f080369;
		
		public static final int px774 = 0x7f08036a;
		
		public static final int px775 = 0x7f08036b;
		
		public static final int px776 = 0x7f08036c;
		
		public static final int px777 = 0x7f08036d;
		
		public static final int px778 = 0x7f08036e;
		
		public static final int px779 = 0x7f08036f;
		
		public static final int px780 = 0x7f080370;
		
		public static final int px781 = 0x7f080371;
		
		public static final int px782 = 0x7f080372;
		
		public static final int px783 = 0x7f080373;
		
		public static final int px784 = 0x7f080374;
		
		public static final int px785 = 0x7f080375;
		
		public static final int px786 = 0x7f080376;
		
		public static final int px787 = 0x7f080377;
		
		public static final int px788 = 0x7f080378;
	}
}
